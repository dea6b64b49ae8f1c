package com.neusoft.ihrss.shandong.linyi.ecard.data;

/**
 * 是否可部级签发请求：与是否参保请求同形（身份证号、姓名）
 */
public class IsSignableRequest extends IsSiTypeRequest {
}
