/*
 * Reply of a status code and a typed payload; init uses 0 for success and -2 for failure.
 */
package cn.uc.gamesdk.sa.iface.open;

/**
 * 回调接口
 */
public interface UCCallbackListener<T> {
    void callback(int statuscode, T data);
}
