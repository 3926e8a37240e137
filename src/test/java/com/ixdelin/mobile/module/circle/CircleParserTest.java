/*
 * Unit checks of CircleJsonParser and CustomCircleLoader on hand-built JSON. The parser tests
 * expect comments and likes sorted by createdAt, a missing map or non-JSON input to give null, and
 * message excerpts chosen by the post each message points at. The loader test clears the loader's
 * static cache by reflection, feeds a broken resource, then expects a normal load to succeed, so a
 * failed read must not stay cached.
 */
package com.ixdelin.mobile.module.circle;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.ixdelin.mobile.module.circle.models.Circle;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.parser.CircleJsonParser;
import com.ixdelin.mobile.module.circle.parser.CustomCircleLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.*;


@RunWith(RobolectricTestRunner.class)
public class CircleParserTest {

    @Test
    public void parsesPostsAndMessagesInTimeOrderOrFailsToNull() {
        StringBuilder json = new StringBuilder();
        // createdAt cycles 0, 1, 2, so the forty comments c0 to c39 share many equal times; the
        // expected c0 then c3 means ascending order with ties kept in input order.
        for (int i = 0; i < 40; i++) {
            json.append(i == 0 ? "" : ",").append("{\"objectId\":\"c").append(i).append("\",\"createdAt\":").append(i % 3).append("}");
        }
        ArrayList<Circle> circles = CircleJsonParser.parseCircles("{\"results\":[{\"objectId\":\"s1\"},{\"objectId\":\"s2\"}],"
                + "\"comments\":{\"s1\":[" + json + "]},\"zans\":{\"s1\":[{\"objectId\":\"z2\",\"createdAt\":2},{\"objectId\":\"z1\",\"createdAt\":1}]}}");
        assertEquals(40, circles.get(0).getComments().size());
        assertEquals("c0", circles.get(0).getComments().get(0).getObjectId());
        assertEquals("c3", circles.get(0).getComments().get(1).getObjectId());
        // Likes arrive as z2 (time 2) then z1 (time 1) and must come back ascending; post s2 has
        // no entry in either map yet gets an empty list, not null.
        assertEquals("z1", circles.get(0).getZans().get(0).getObjectId());
        assertEquals(0, circles.get(1).getZans().size());
        // A response without a zans map, or one that is not JSON, is expected to parse to null.
        assertNull(CircleJsonParser.parseCircles("{\"results\":[{\"objectId\":\"s1\"}],\"comments\":{}}"));
        assertNull(CircleJsonParser.parseCircles("<html>"));

        // A single post also gets its comments sorted ascending, and the same post without a
        // comments array parses to null.
        Circle circle = CircleJsonParser.parseCircle("{\"results\":{\"shuo\":{\"objectId\":\"s1\"},"
                + "\"comments\":[{\"createdAt\":2},{\"createdAt\":1}],\"zans\":[]}}");
        assertEquals(1, circle.getComments().get(0).getCreatedAt());
        assertNull(CircleJsonParser.parseCircle("{\"results\":{\"shuo\":{\"objectId\":\"s1\"},\"zans\":[]}}"));

        // The expected order is newest first: gone (4), b (3), c (2), a (1). gone has no post in
        // shuoMap and gets a null excerpt, a share gets the link label, empty content gets the
        // picture label and plain content is shown as is; a response without shuoMap parses to
        // null.
        ArrayList<Comment> comments = CircleJsonParser.parseComments("{\"results\":[{\"shuoId\":\"a\",\"createdAt\":1},"
                + "{\"shuoId\":\"b\",\"createdAt\":3},{\"shuoId\":\"c\",\"createdAt\":2},{\"shuoId\":\"gone\",\"createdAt\":4}],"
                + "\"shuoMap\":{\"a\":{\"content\":\"hi\"},\"b\":{\"share\":\"{}\"},\"c\":{\"content\":\"\"}}}");
        String[] excerpts = {null, "［分享链接］", "［图片］", "hi"};
        for (int i = 0; i < excerpts.length; i++) {
            assertEquals(excerpts[i], comments.get(i).getCircleContent());
        }
        assertNull(CircleJsonParser.parseComments("{\"results\":[{\"shuoId\":\"a\"}]}"));
    }

    @Test
    public void customCirclesAreReadAgainAfterABrokenFile() throws Exception {
        // Resets the static cache so a list loaded earlier in the same run cannot hide the broken
        // resource.
        Field cache = CustomCircleLoader.class.getDeclaredField("cache");
        cache.setAccessible(true);
        cache.set(null, null);
        final Context app = RuntimeEnvironment.getApplication();
        assertNull(CustomCircleLoader.loadCustomCircles(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(app.getAssets(), null, null) {
                    @Override
                    public InputStream openRawResource(int id) {
                        // The array holds an empty object and a bare number, which the loader must
                        // reject as a whole.
                        return new ByteArrayInputStream("{\"customCircles\":[{}, 5]}".getBytes());
                    }
                };
            }
        }));
        assertEquals(3, CustomCircleLoader.loadCustomCircles(app).size());
    }
}
