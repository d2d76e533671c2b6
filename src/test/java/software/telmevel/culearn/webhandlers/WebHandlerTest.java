/*
 * Checks WebHandler.queryStringAsParameterMap on one query that holds every case: values are
 * URL-decoded, pairs with no '=', a second '=', an empty value or a bad percent escape are
 * dropped, a repeated key maps to a list of its values, and null or empty input gives an empty
 * map.
 */
package software.telmevel.culearn.webhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import software.telmevel.culearn.util.ParameterMap;

public class WebHandlerTest {
    @Test
    public void queryStringGivesDecodedPairsRepeatsAsListAndSkipsBadPairs() {
        ParameterMap params = WebHandler.queryStringAsParameterMap("id=5&x=a%20b&a&c=d=e&k=&tag=1&tag=2&p=%&q=%zz");
        assertEquals("5", params.getString("id"));
        assertEquals("a b", params.getString("x"));
        assertFalse(params.containsKey("a"));
        assertFalse(params.containsKey("c"));
        assertFalse(params.containsKey("k"));
        assertFalse(params.containsKey("p"));
        assertFalse(params.containsKey("q"));
        assertEquals(Arrays.asList("1", "2"), params.get("tag"));
        // getString gives null for a key that holds a list.
        assertNull(params.getString("tag"));
        assertTrue(WebHandler.queryStringAsParameterMap(null).isEmpty());
        assertTrue(WebHandler.queryStringAsParameterMap("").isEmpty());
    }
}
