/*
 * Operations a customer-facing display implementation supports: showing item lists, adverts and
 * payment amounts, and clearing, resetting and closing it.
 */
package com.dh.library.customer_display.presenter;

import java.io.IOException;
import java.util.List;

/**
 * Amounts arrive as already formatted strings. Only the methods declared with IOException may fail
 * with I/O errors.
 */
public interface DisplayInterface<T> {
    public void close();
    public void clear() throws IOException;
    public void reset() throws IOException;
    public void setRealPaymentAndChangeFee(String realPayment, String changeFee) throws IOException;
    public void setList(List<T> dlList);
    public void setADs(List<String> ads);
    public void setTotalFee(String totalAmount) throws IOException;
    public void setRealPayment(String amount) throws IOException;
    public void setPayment(String receive) throws IOException;
    public void setChangeFee(String fee) throws IOException;
}
