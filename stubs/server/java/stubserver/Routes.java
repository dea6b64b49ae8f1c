package stubserver;

/** Every area's handlers, registered on the server. */
class Routes {
    static void registerAll(StubServer server) {
        AccountRoutes.register(server);
        InsuranceRoutes.register(server);
        HomeRoutes.register(server);
        MessageRoutes.register(server);
        MedicalRoutes.register(server);
        AddressRoutes.register(server);
        PaymentRoutes.register(server);
    }
}
