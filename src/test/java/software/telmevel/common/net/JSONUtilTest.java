/*
 * Tests JSONUtil's parsing of server responses and its per-field readers. parseServerResponse
 * sorts text into an object or list with no error, a mapped error code, or NoResult. The field
 * helpers accept numbers or numeric text, fall back to a default or null, and treat the text NULL
 * as a null value.
 */
package software.telmevel.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {
    @Test
    public void serverResponseIsAnObjectAListAnErrorOrNoResult() throws Exception {
        JSONUtil.ServerResponse response = JSONUtil.parseServerResponse("{\"id\": 3, \"error\": false}");
        assertEquals(RpcError.NoError, response.rpcError);
        assertEquals(3, response.object.getInt("id"));
        // A top-level array fills list and leaves object null.
        response = JSONUtil.parseServerResponse("[{}, {}]");
        assertEquals(RpcError.NoError, response.rpcError);
        assertEquals(2, response.list.length());
        assertNull(response.object);

        // Code 409 maps to CurrentPasswordIncorrect, error with no code is ServerError, and an
        // unknown code such as 999 yields a null rpcError rather than ServerError.
        response = JSONUtil.parseServerResponse("{\"error\": true, \"errorCode\": 409}");
        assertEquals(RpcError.CurrentPasswordIncorrect, response.rpcError);
        assertNull(response.object);
        assertEquals(RpcError.ServerError, JSONUtil.parseServerResponse("{\"error\": true}").rpcError);
        assertNull(JSONUtil.parseServerResponse("{\"error\": true, \"errorCode\": 999}").rpcError);

        // null, empty, a bare number, a bare string and malformed JSON all yield NoResult with
        // neither object nor list; the text is passed as the assertion message so a failure names
        // the input.
        for (String text : new String[]{null, "", "42", "\"text\"", "{broken"}) {
            response = JSONUtil.parseServerResponse(text);
            assertEquals(text, RpcError.NoResult, response.rpcError);
            assertNull(response.object);
            assertNull(response.list);
        }
    }

    @Test
    public void parseHelpersReadNumbersAndTextOrKeepTheDefault() throws Exception {
        JSONObject o = new JSONObject("{\"n\": 12, \"s\": \"12\", \"bad\": \"abc\", \"big\": \"9000000000\","
                + " \"d\": \"2.5\", \"nul\": null, \"txt\": \"NULL\", \"t\": \"TRUE\", \"yes\": \"yes\"}");
        assertEquals(Integer.valueOf(12), JSONUtil.parseInteger(o, "n"));
        assertEquals(Integer.valueOf(12), JSONUtil.parseInteger(o, "s"));
        // Non-numeric text and JSON null both fall back to the given default, 7.
        assertEquals(Integer.valueOf(7), JSONUtil.parseInteger(o, "bad", 7));
        assertEquals(Integer.valueOf(7), JSONUtil.parseInteger(o, "nul", 7));
        assertNull(JSONUtil.parseInteger(o, "missing"));
        // 9000000000 is above the int maximum of 2147483647, so parseInteger gives null while
        // parseLong reads it.
        assertNull(JSONUtil.parseInteger(o, "big"));
        assertEquals(Long.valueOf(9000000000L), JSONUtil.parseLong(o, "big"));
        assertEquals(2.5, JSONUtil.parseDouble(o, "d"), 0);
        assertEquals(12.0, JSONUtil.parseDouble(o, "n"), 0);
        assertNull(JSONUtil.parseDouble(o, "bad"));

        assertEquals("12", JSONUtil.optString(o, "s"));
        // The text NULL is treated like a JSON null.
        assertNull(JSONUtil.optString(o, "txt"));
        assertNull(JSONUtil.optString(o, "nul"));
        assertEquals("x", JSONUtil.optString(o, "missing", "x"));

        // TRUE is accepted as true regardless of case, while yes is not accepted as true.
        assertTrue(JSONUtil.parseBoolean(o, "t", false));
        assertFalse(JSONUtil.parseBoolean(o, "yes", false));
        assertNull(JSONUtil.parseBoolean(o, "missing", null));
    }
}
