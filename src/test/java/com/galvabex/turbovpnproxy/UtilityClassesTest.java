/*
 * Unit tests for stand-alone helpers: integer ranges and progressions, float geometry and path
 * matching, a pooled output buffer, an HTTP range source, response-body charset detection,
 * strategy selection, a config message round trip, a permission check, a constraint-layout helper,
 * banner sizes, a drawable wrapper and a lambda's type name. Each test builds its own objects;
 * only the permission test calls Host.start, because it needs the dashboard activity.
 */
package com.galvabex.turbovpnproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvabex.turbovpnproxy.Activity.GbvDashbordActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;

import okhttp3.MediaType;
import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class UtilityClassesTest {

    @Test
    public void intRangesAndTheirIterator() {
        // Any range whose first value is greater than its last equals EMPTY and has the same hash
        // code, whatever its bounds.
        assertEquals(IntRange.EMPTY, new IntRange(5, 2));
        assertEquals(IntRange.EMPTY.hashCode(), new IntRange(9, 0).hashCode());
        assertFalse(new IntRange(1, 3).equals(new IntRange(1, 4)));
        // 34 equals 31 × 1 + 3 for the range 1..3.
        assertEquals(34, new IntRange(1, 3).hashCode());
        assertEquals("1..3", new IntRange(1, 3).toString());

        List<Integer> values = new ArrayList<>();
        // Stepping by 2 from 0 stops at 6, the last value not past 7; a step of -2 counts down 5,
        // 3, 1.
        new IntProgression(0, 7, 2).forEach(values::add);
        assertEquals(Arrays.asList(0, 2, 4, 6), values);
        values.clear();
        new IntProgression(5, 1, -2).forEach(values::add);
        assertEquals(Arrays.asList(5, 3, 1), values);
        // A first value of 3 above a last value of 1 with step 1 gives an iterator with no values,
        // so nextInt throws.
        IntRangeIterator empty = new IntRangeIterator(3, 1, 1);
        assertFalse(empty.hasNext());
        try {
            empty.nextInt();
            fail();
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void geometryFloorModuloClampsAndPaths() {
        // The result takes the divisor's sign: -7 = 3 × (-3) + 2 gives 2, and 7 = (-3) × (-3) - 2
        // gives -2. The result is an int, so 7.9 mod 3.2 gives 1.
        assertEquals(2, GeometryUtils.floorModInt(-7f, 3f));
        assertEquals(-2, GeometryUtils.floorModInt(7f, -3f));
        assertEquals(1, GeometryUtils.floorModInt(7.9f, 3.2f));
        assertEquals(8, GeometryUtils.clampInt(5, 8, 3));
        // 2 + (4 - 2) × 0.5 = 3.
        assertEquals(3f, GeometryUtils.lerp(2f, 4f, 0.5f), 0f);
        assertEquals(new PointF(4f, 6f), GeometryUtils.addPoints(new PointF(1f, 2f), new PointF(3f, 4f)));

        List<Node> found = new ArrayList<>();
        Item layer = () -> "layer";
        // The "*" node matches and adds one node whose keys are the parent's "root" plus the
        // layer's name, resolved to the layer itself; the "other" node adds nothing.
        GeometryUtils.collectMatching(new Node("*", "fill"), 0, found, new Node("root"), layer);
        GeometryUtils.collectMatching(new Node("other"), 0, found, new Node("root"), layer);
        assertEquals(1, found.size());
        assertEquals(Arrays.asList("root", "layer"), found.get(0).keys);
        assertSame(layer, found.get(0).resolved);
    }

    @Test
    public void pooledStreamFlushesAtCapacityAndReturnsItsBuffer() throws IOException {
        // The buffer holds 65536 bytes. 65535 bytes stay buffered, and one more byte fills the
        // buffer and writes it out. Ten bytes plus a flush makes 65546, and a 70000-byte write
        // larger than the buffer brings the total to 135546.
        BufferPool pool = new BufferPool();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PooledBufferedOutputStream stream = new PooledBufferedOutputStream(out, pool);
        byte[] buffer = stream.buffer;
        stream.write(new byte[65535]);
        assertEquals(0, out.size());
        stream.write(7);
        assertEquals(65536, out.size());
        stream.write(new byte[100], 0, 10);
        stream.flush();
        assertEquals(65546, out.size());
        stream.write(new byte[70000]);
        assertEquals("a full buffer's worth goes straight out", 135546, out.size());
        stream.close();
        // Closing returns the same buffer array to the pool, where a request for 65536 bytes hands
        // it back.
        assertSame(buffer, pool.get(65536, byte[].class));
    }

    @Test
    public void httpStreamSourceRangesAndRedirectWithoutLocation() throws Exception {
        // A local server on a free port. /file answers 206 with the Range header it received, and
        // /moved answers 302 without a Location header.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            byte[] body = ("from " + exchange.getRequestHeaders().getFirst("Range")).getBytes(StandardCharsets.UTF_8);
            // A fixed length is sent with the headers; -1, used for /moved, means the response has
            // no body.
            exchange.sendResponseHeaders(206, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/moved", exchange -> {
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            HttpStreamSource source = new HttpStreamSource();
            // Connecting at offset 1000 sends "bytes=1000-", and the 16-byte echoed body becomes
            // the content length.
            assertEquals(206, source.connect(Uri.parse(base + "/file"), 1000));
            assertEquals(16, source.getContentLength());
            assertEquals("from bytes=1000-", new String(source.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            source.close();
            try {
                new HttpStreamSource().connect(Uri.parse(base + "/moved"), 0);
                fail();
            } catch (HttpStatusException e) {
                // The redirect has nowhere to go, so connect throws a status exception carrying
                // 302 and a message that names Location.
                assertEquals(302, e.code);
                assertTrue(e.getMessage().contains("Location"));
            }
        } finally {
            server.stop(0);
        }
    }

    /**
     * A BodyContent over an okio Buffer holding the given bytes, with no content type when
     * contentType is null.
     */
    static BodyContent body(byte[] bytes, String contentType) {
        Buffer buffer = new Buffer().write(bytes);
        return new BodyContent() {
            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public BufferedSource source() {
                return buffer;
            }

            @Override
            public MediaType contentType() {
                return contentType == null ? null : MediaType.parse(contentType);
            }
        };
    }

    @Test
    public void bodyContentCharsetFromBomThenContentTypeThenUtf8() throws IOException {
        // A UTF-16LE byte order mark followed by UTF-16LE text: the mark decides the charset even
        // though the content type says iso-8859-1.
        byte[] utf16 = ByteString.decodeHex("fffe").toByteArray();
        byte[] text = "hé".getBytes(StandardCharsets.UTF_16LE);
        byte[] withBom = Arrays.copyOf(utf16, utf16.length + text.length);
        System.arraycopy(text, 0, withBom, utf16.length, text.length);
        assertEquals("hé", body(withBom, "text/plain; charset=iso-8859-1").string());
        // Without a mark the content-type charset is used. Without either, UTF-8 is used and its
        // own mark is dropped from the text.
        assertEquals("hé", body("hé".getBytes(StandardCharsets.ISO_8859_1), "text/plain; charset=iso-8859-1").string());
        assertEquals("hé", body("\uFEFFhé".getBytes(StandardCharsets.UTF_8), null).string());

        // The reader is given UTF-8, yet it still decodes the marked bytes as UTF-16LE and returns
        // the two characters. Reading after close throws.
        Reader reader = new BodyContent.SourceReader(new Buffer().write(withBom), StandardCharsets.UTF_8);
        char[] chars = new char[4];
        assertEquals("hé", new String(chars, 0, reader.read(chars, 0, 4)));
        reader.close();
        try {
            reader.read(chars, 0, 1);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void strategyChoice() {
        // Strategies are looked up by their class names. An empty list, or a list where no
        // condition holds, gives the alternate strategy; any condition that holds gives the
        // default one.
        StrategyRegistry registry = new StrategyRegistry();
        Strategies.Strategy alternate = registry.strategies.get(Strategies.AlternateStrategy.class.getName());
        Strategies.Strategy normal = registry.strategies.get(Strategies.DefaultStrategy.class.getName());
        assertSame(alternate, registry.selectStrategy(Collections.emptyList()));
        assertSame(alternate, registry.selectStrategy(Collections.singletonList(new Condition(() -> false))));
        assertSame(normal, registry.selectStrategy(Arrays.asList(new Condition(() -> false), new Condition(() -> true))));
        // Called without arguments, the default strategy's own conditions decide: it has none at
        // first, and adding one that holds makes it win.
        assertSame(alternate, registry.selectDefaultStrategy());
        normal.getConditions().add(new Condition(() -> true));
        assertSame(normal, registry.selectDefaultStrategy());
    }

    @Test
    public void experimentConfigRoundTrips() throws Exception {
        ExperimentConfig config = new ExperimentConfig();
        config.experimentId_ = "exp-42";
        // Encodes, then parses with the default instance's parser; the id comes back and the
        // parsed message reports itself initialized.
        byte[] bytes = config.toByteArray();
        ExperimentConfig parsed = ExperimentConfig.DEFAULT_INSTANCE.getParserForType().parseFrom(bytes);
        assertEquals("exp-42", parsed.experimentId_);
        assertTrue(parsed.isInitialized());
        // An instance with no fields set encodes to no bytes at all.
        assertEquals(0, ExperimentConfig.DEFAULT_INSTANCE.toByteArray().length);
    }

    @Test
    public void permissionCheckReportsTheGrantStateToTheActivity() throws Exception {
        // Starts the backend and resets state, since the dashboard is set up here as the activity
        // that receives the report.
        Host.start();
        GbvDashbordActivity dashboard = Robolectric.buildActivity(GbvDashbordActivity.class).setup().get();
        org.robolectric.Shadows.shadowOf(Host.app()).grantPermissions(android.Manifest.permission.INTERNET);
        // Request code 3 with the permission already granted ends in the success toast.
        new PermissionCheckTask(new String[]{android.Manifest.permission.INTERNET}, dashboard, 3).run();
        assertEquals("Permission granted successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A plain subclass, so the test can create a helper.
     */
    static class Helper extends ReferencedViewsHelper {
    }

    @Test
    public void helperCopiesVisibilityAndElevationToItsViews() {
        // View 101 is referenced with a starting translationZ of 2, id 999 matches no view, and
        // view 102 is not referenced and must keep its own visibility.
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ConstraintLayout layout = new ConstraintLayout(activity);
        View referenced = new View(activity);
        referenced.setId(101);
        referenced.setTranslationZ(2f);
        View other = new View(activity);
        other.setId(102);
        layout.addView(referenced);
        layout.addView(other);
        Helper helper = new Helper();
        helper.setReferencedIds(new int[]{101, 999});
        // Declaring visibility and elevation in the attributes turns on the helper's copying of
        // both to its referenced views.
        helper.init(Robolectric.buildAttributeSet().addAttribute(android.R.attr.visibility, "invisible")
                .addAttribute(android.R.attr.elevation, "4px").build());
        assertTrue(helper.applyVisibility);
        assertTrue(helper.applyElevation);
        helper.setVisibility(View.INVISIBLE);
        helper.setElevation(4f);
        layout.addView(helper);
        activity.setContentView(layout);
        assertEquals(View.VISIBLE, other.getVisibility());
        assertEquals(View.INVISIBLE, referenced.getVisibility());
        // After attach, visibility changes on the helper reach the referenced view straight away.
        helper.setVisibility(View.GONE);
        assertEquals(View.GONE, referenced.getVisibility());
        assertEquals("2 + elevation on attach, + elevation again on set", 10f, referenced.getTranslationZ(), 0f);
    }

    @Test
    public void bannerSizesCompareByDimensionsOnly() {
        // Equality and hash use only width and height; the third argument does not count.
        assertEquals(BannerAdSize.MEDIUM_RECTANGLE, new BannerAdSize(300, 250, "mb"));
        assertEquals(BannerAdSize.MEDIUM_RECTANGLE.hashCode(), new BannerAdSize(300, 250, "xx").hashCode());
        assertFalse(BannerAdSize.BANNER.equals(BannerAdSize.FULL_BANNER));
        assertFalse(BannerAdSize.BANNER.equals(null));
        // BANNER prints as 320x50, width then height.
        assertEquals("320x50", BannerAdSize.BANNER.toString());
    }

    @Test
    public void drawableWrapperHandsOutCopiesWhenItCan() {
        // A BitmapDrawable can be copied from its constant state, so get() returns a different
        // object.
        BitmapDrawable bitmap = new BitmapDrawable(null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        DrawableWrapper<Drawable> wrapper = new DrawableWrapper<Drawable>(bitmap) {
        };
        assertNotSame(bitmap, wrapper.get());
        wrapper.initialize();
        // A drawable without constant state cannot be copied, so get() hands back the same
        // instance.
        Drawable plain = new Drawable() {
            @Override
            public void draw(android.graphics.Canvas canvas) {
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return android.graphics.PixelFormat.OPAQUE;
            }
        };
        assertSame(plain, new DrawableWrapper<Drawable>(plain) {
        }.get());
        // A ColorDrawable comes back as a ColorDrawable.
        assertTrue(new DrawableWrapper<Drawable>(new ColorDrawable()) {
        }.get() instanceof ColorDrawable);
    }

    /**
     * Passes arity 1 to LambdaBase and implements Function<String, Integer>.
     */
    static class Length extends LambdaBase implements Function<String, Integer> {
        Length() {
            super(1);
        }

        @Override
        public Integer apply(String s) {
            return s.length();
        }
    }

    @Test
    public void lambdaRendersItsFunctionType() {
        // toString renders the implemented generic interface with fully qualified type arguments.
        assertEquals("java.util.function.Function<java.lang.String, java.lang.Integer>", new Length().toString());
        assertEquals(1, new Length().getArity());
    }
}
