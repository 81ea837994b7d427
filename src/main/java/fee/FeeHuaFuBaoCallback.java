package fee;

import com.torbedor.iReader.app.APP;

import java.io.Serializable;

/**
 * A phone-bill (HuaFuBao) payment that a fee page asked for, handed to the page's screen as
 * message 609. That payment service is no part of this build, so a payment started here is
 * answered as not made (message 615, the failed-payment result).
 */
public class FeeHuaFuBaoCallback implements Serializable {
    private static final long serialVersionUID = 1L;

    /** What the payment is for (1 a purchase, 2 a recharge). */
    public int purpose;
    /** Only part of the order is paid for. */
    public boolean partialOrder;

    public boolean isPartialOrder() {
        return partialOrder;
    }

    public void startPay() {
        APP.sendMessage(615, purpose, partialOrder ? 0 : 1);
    }
}
