package stubs.server;

import java.io.IOException;

/**
 * Stand-in for the H5 cashier (cashier.example/h5/pay) on a {@link StandInServer}: it takes no payment, so each order
 * is answered unpaid, with the page the cashier shows for an error (its body starts with the "10.." error code).
 */
public class CashierServer {
    public static final String HOST = "cashier.example";

    public final StandInServer server;

    public CashierServer() throws IOException {
        server = new StandInServer()
                .route("/h5/pay", request -> "<html><body>1001 order not paid: " + request.query + "</body></html>")
                .pointHost(HOST);
    }

    public void stop() {
        server.stop();
    }
}
