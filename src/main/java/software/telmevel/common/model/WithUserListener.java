/*
 * Callback for user requests: success receives the stored user, error an RpcError.
 */
package software.telmevel.common.model;

import software.telmevel.common.net.RpcError;

public interface WithUserListener {
    public void success(User user);
    public void error(RpcError error);
}
