/*
 * Checks that JsonParser.fromJson gives null, and does not throw, for null, for an empty string
 * and for malformed JSON read as UserInfo.
 */
package json;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    @Test
    public void nullEmptyAndInvalidJsonGiveNull() {
        assertNull(JsonParser.fromJson(null, UserInfo.class));
        assertNull(JsonParser.fromJson("", UserInfo.class));
        assertNull(JsonParser.fromJson("{not json", UserInfo.class));
    }
}
