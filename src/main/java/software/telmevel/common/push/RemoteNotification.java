/*
 * Empty class with no fields or methods, kept in the push package.
 */
package software.telmevel.common.push;

public class RemoteNotification {
}
