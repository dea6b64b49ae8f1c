package com.neusoft.ihrss.shandong.linyi.home.fragments;

import android.support.v4.app.Fragment;

/**
 * 服务Tab。本版本的主页不显示这个Tab，首页只借用它的类名作日志标签。
 */
public class ServiceFragment extends Fragment {
}
