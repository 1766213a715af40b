/*
 * Fetches a URL through the MIDP HttpConnection API and turns the outcome into an integer order
 * result. Connection and HTTP errors give negative codes; a 200 reply is judged by its STATUS
 * header. The connection is closed through Utils.closeConnection before the header value is
 * compared.
 */
package com.torterel.license.utils;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpConn {
    // 连接失败
    public static final int CONNECTION_REFUSED = -1;
    /**
     * Negative values mark transport problems, while order outcomes are zero or above.
     */
    public static final int CONNECTION_FAILED = -2;
    //成功, 没有订购
    public static final int MIDLET_ORDER_FAILED = 0;
    //成功, 订购成功
    public static final int MIDLET_ORDER_SUCCESS = 1;
    //成功, 订购已存在订单
    public static final int MIDLET_ORDER_EXIST = 2;
    //wap订购成功, 待支付
    public static final int WAP_ORDER_SUCCESS = 3;
    //wap订购失败
    public static final int WAP_ORDER_FAILED = 4;

    // 访问url, 根据响应头 STATUS 返回订购结果
    public static final int visit(String url) {
        String status = null;
        HttpConnection conn = null;
        // The finally block closes conn on every early return too; conn is still null when open
        // fails, and closeConnection skips null.
        try {
            try {
                conn = (HttpConnection) Connector.open(url);
            } catch (Exception ex) {
                ex.printStackTrace();
                return CONNECTION_REFUSED;
            }
            try {
                int response = conn.getResponseCode();
                if (response != HttpConnection.HTTP_OK) {
                    return CONNECTION_FAILED;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return CONNECTION_FAILED;
            }
            try {
                status = conn.getHeaderField("STATUS");
                if (status == null) {
                    return MIDLET_ORDER_FAILED;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return MIDLET_ORDER_FAILED;
            }
        } finally {
            Utils.closeConnection(conn);
        }
        // Reached only with a non-null status; case is ignored, so "t" also gives
        // MIDLET_ORDER_SUCCESS, and any other value gives MIDLET_ORDER_FAILED.
        if (status.toUpperCase().equals("T")) {
            return MIDLET_ORDER_SUCCESS;
        } else if (status.toUpperCase().equals("E")) {
            return MIDLET_ORDER_EXIST;
        }
        return MIDLET_ORDER_FAILED;
    }

}
