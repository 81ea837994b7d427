package app.net.intercept;

import fv.ap_2;
import fv.au_2;

public interface TransferListener {
    void onRequest(ap_2 request);

    void onResponse(au_2 response);
}
