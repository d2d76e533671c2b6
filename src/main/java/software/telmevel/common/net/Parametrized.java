/*
 * Contract for requests carrying string parameters, set and read by key.
 */
package software.telmevel.common.net;

import java.util.Map;

public interface Parametrized {
    void setParameter(String key, String value);

    String getParameter(String key);

    Map<String,String> getParameters();
}
