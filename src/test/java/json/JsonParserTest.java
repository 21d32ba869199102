package json;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import model.UserInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApplication is not in the build yet
public class JsonParserTest {
    @Test
    public void nullEmptyAndInvalidJsonGiveNull() {
        assertNull(JsonParser.fromJson(null, UserInfo.class));
        assertNull(JsonParser.fromJson("", UserInfo.class));
        assertNull(JsonParser.fromJson("{not json", UserInfo.class));
    }
}
