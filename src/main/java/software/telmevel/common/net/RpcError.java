/*
 * Maps the numeric error codes found in server replies to constants, each paired with a string
 * resource for its message.
 */
package software.telmevel.common.net;

import software.telmevel.culearn.R;

/**
 * Possible error codes returned by the server
 */
public enum RpcError {
    NoError(0, R.string.no_error),
    NoResult(1, R.string.no_result),
    UserAlreadyExists(100, R.string.user_already_exist),
    NoDevice(101, R.string.no_device),
    NotFound(102, R.string.no_found),
    ServerError(200, R.string.server_error),
    LimitOfAllowedContentReached(201, R.string.limit_of_allowed_content_reached),
    InvalidUserUUID(400, R.string.invalid_user_uuid),
    InvalidUserPassword(401, R.string.invalid_user_password),
    NoMeansOfAuthentication(402, R.string.no_means_of_authentication),
    PasswordsDontMatch(405, R.string.password_dont_match),
    CurrentPasswordIncorrect(409, R.string.current_password_incorrect),
    UserNotFound(410, R.string.user_not_found)
    ;

    private int value, resourceId;

    RpcError(int value, int resourceId) {
        this.value = value;
        this.resourceId = resourceId;
    }

    public int getValue() {
        return value;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Linear scan of the constants by code. valueOf(401) gives InvalidUserPassword, while an
     * unknown code such as 3 gives null rather than throwing, unlike the built-in valueOf(String).
     */
    public static RpcError valueOf(int value) {
        for (RpcError rpcError: values()) {
            if (rpcError.value == value) {
                return rpcError;
            }
        }
        return null;
    }
}
