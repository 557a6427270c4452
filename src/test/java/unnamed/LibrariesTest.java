/*
 * Exercises small library pieces through their public API: periodic report collection,
 * hand-computed tensor math, the frame header byte layout, value equality, bounded system-property
 * parameters, a scheduler wrapper, a dialog's capability checks and a type-model delegation.
 * Methods run in name order because the shape-error test disables TensorOps process-wide through
 * CrashGuard. The z prefix keeps that test last, so the arithmetic test runs while TensorOps still
 * works.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * ReportManager, TensorOps and the small pieces, through their public API.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LibrariesTest {
    /**
     * Builds a tensor of the given shape and copies the values into its row-major backing array,
     * so each expected result below can be worked out by hand.
     */
    private static Tensor tensor(float[] values, int... shape) {
        Tensor t = new Tensor(shape);
        System.arraycopy(values, 0, t.getData(), 0, values.length);
        return t;
    }

    @Test
    public void reportManagerSendsCollectedJsonAndResets() throws Exception {
        ReportApi manager = ReportManager.Companion.getInstance();
        // The interval field is private, so reflection shortens it to one second and a report
        // arrives within the polls' timeouts.
        Field interval = ReportManager.class.getDeclaredField("intervalSeconds");
        interval.setAccessible(true);
        interval.setInt(manager, 1);
        BlockingQueue<String> sent = new LinkedBlockingQueue<>();
        manager.setReportInterface(sent::add);
        manager.init("r1", "app", "android", "1.0");
        manager.setReportFlag(true);
        // This request is recorded before start; the single reqVideoInfo entry checked below shows
        // it is not part of the report.
        manager.updateRequest("c0", 1, 1, 1, 1, 1);
        manager.start();
        // The second c1 update replaces the first rather than adding a row, which is why the
        // report holds one entry with renderCost 51.
        manager.updateRequest("c1", 10, 20, 30, 40, 50).updateRequest("c1", 11, 21, 31, 41, 51).setDeviceNum(3);
        // A negative device count is expected to be ignored, leaving the 3 set just before.
        manager.setDeviceNum(-4);
        JSONObject json = new JSONObject(sent.poll(5, TimeUnit.SECONDS));
        assertEquals("r1", json.getString("id"));
        assertEquals("app", json.getString("appId"));
        assertEquals("android", json.getString("platform"));
        assertEquals("1.0", json.getString("version"));
        assertTrue(json.getLong("rt") > 0);
        assertEquals(3, json.getJSONObject("items").getLong("deviceNum"));
        assertEquals(1, json.getJSONObject("items").getJSONArray("reqVideoInfo").length());
        assertEquals(51, json.getJSONObject("items").getJSONArray("reqVideoInfo").getJSONObject(0).getLong("renderCost"));
        // After a report the collected data is cleared, so no further report is sent in the next
        // interval while nothing new has been recorded.
        assertNull("reset after sending", sent.poll(1500, TimeUnit.MILLISECONDS));

        manager.setReportFlag(false);
        manager.setDeviceNum(5);
        manager.setReportFlag(true);
        // Once stopped, updates produce no report even with the flag on, and a later start resumes
        // sending the latest device count.
        manager.stop();
        manager.setDeviceNum(6);
        assertNull(sent.poll(1500, TimeUnit.MILLISECONDS));
        manager.start();
        manager.setDeviceNum(7);
        assertEquals(7, new JSONObject(sent.poll(5, TimeUnit.SECONDS)).getJSONObject("items").getLong("deviceNum"));
        manager.stop();
    }

    @Test
    public void tensorOpsComputeByHand() {
        Tensor x = tensor(new float[]{1, 2, 3, 4, 5, 6}, 2, 3);
        Tensor w = tensor(new float[]{1, 0, 0, 1, 1, 1}, 3, 2);
        // Worked by hand: row [1,2,3] times columns [1,0,1] and [0,1,1] gives 4 and 5; row [4,5,6]
        // gives 10 and 11. Adding the bias [1,-2] then gives [5,3,11,9].
        assertArrayEquals(new float[]{4, 5, 10, 11}, TensorOps.INSTANCE.matmul(x, w).getData(), 1e-6f);
        assertArrayEquals(new float[]{5, 3, 11, 9}, TensorOps.INSTANCE.linear(x, w, tensor(new float[]{1, -2}, 2)).getData(), 1e-6f);
        assertArrayEquals(new float[]{1, 4, 2, 5, 3, 6}, TensorOps.INSTANCE.transpose2d(x).getData(), 1e-6f);
        Tensor t3 = tensor(new float[]{1, 2, 3, 4}, 2, 1, 2);
        // For shape 2x1x2 the expected data [1,3,2,4] matches exchanging the first and last axes,
        // which keeps the shape 2x1x2.
        Tensor tr = TensorOps.INSTANCE.transpose3d(t3);
        assertArrayEquals(new int[]{2, 1, 2}, tr.getShape());
        assertArrayEquals(new float[]{1, 3, 2, 4}, tr.getData(), 1e-6f);
        // A 2x3 and a 2x1 tensor are joined row by row along the last axis, giving two rows of
        // four.
        assertArrayEquals(new float[]{1, 2, 3, 9, 4, 5, 6, 8},
                TensorOps.INSTANCE.concat(new Tensor[]{x, tensor(new float[]{9, 8}, 2, 1)}).getData(), 1e-6f);

        Tensor seq = tensor(new float[]{1, 2, 3, 4}, 1, 4, 1);
        // Input is batch 1, length 4, one channel, with a two-tap kernel. Each output is x[t]*1 +
        // x[t+1]*(-1) = -1, so the kernel is applied without flipping, and a length of 4 with a
        // width of 2 gives 3 outputs.
        Tensor conv = TensorOps.INSTANCE.conv1d(seq, tensor(new float[]{1, -1}, 2, 1, 1));
        assertArrayEquals(new float[]{-1, -1, -1}, conv.getData(), 1e-6f);
        Tensor negative = tensor(new float[]{-3, -1, -2}, 1, 3, 1);
        // All-negative input shows the window maximum is not seeded with zero; a sliding width-2
        // window gives max(-3,-1) and max(-1,-2), both -1.
        assertArrayEquals(new float[]{-1, -1}, TensorOps.INSTANCE.maxPool1d(negative, 2).getData(), 1e-6f);

        TensorOps.INSTANCE.reluInPlace(negative);
        assertArrayEquals(new float[]{0, 0, 0}, negative.getData(), 1e-6f);
        // Row one: e^0 = 1 and e^ln3 = 3 give 0.25 and 0.75. Row two sits near -120, where float
        // exp underflows to zero, so the expected 0.731 and 0.269 (a difference of 1) only come
        // out if the row maximum is subtracted first.
        Tensor logits = tensor(new float[]{0, (float) Math.log(3), -120, -121}, 2, 2);
        TensorOps.INSTANCE.softmaxInPlace(logits);
        assertArrayEquals(new float[]{0.25f, 0.75f, 0.7310586f, 0.26894142f}, logits.getData(), 1e-6f);

        Tensor cube = new Tensor(2, 3, 4);
        // Folding every axis from 1 onward turns 2x3x4 into 2x12; an axis beyond the rank leaves
        // the shape as it is.
        TensorOps.INSTANCE.flattenFrom(cube, 1);
        assertArrayEquals(new int[]{2, 12}, cube.getShape());
        TensorOps.INSTANCE.flattenFrom(cube, 5);
        assertArrayEquals(new int[]{2, 12}, cube.getShape());

        // Row i of the embedding holds the value i, so each looked-up value reveals the token
        // index it came from.
        Tensor embed = new Tensor(TextTokenizer.VOCAB_SIZE, 1);
        for (int i = 0; i < TextTokenizer.VOCAB_SIZE; i++) {
            embed.getData()[i] = i;
        }
        // The expected data shows each character mapped to its code minus 30, a character outside
        // that range mapped to index 1, and each string padded to length 3 with index 0.
        Tensor looked = TensorOps.INSTANCE.embedLookup(new String[]{"ab", "\u00e9"}, 3, embed);
        assertArrayEquals(new float[]{'a' - 30, 'b' - 30, 0, 1, 0, 0}, looked.getData(), 1e-6f);
        // A one-element tensor is broadcast over all elements, so the first value becomes 10 plus
        // its index.
        TensorOps.INSTANCE.addInPlace(looked, tensor(new float[]{10}, 1));
        assertEquals(10 + 'a' - 30, looked.getData()[0], 1e-6f);
    }

    @Test
    public void zShapeErrorReturnsNullAndDisablesTensorOps() {
        Tensor x = new Tensor(2, 3);
        // Inner dimensions 3 and 4 don't match, so the call returns null instead of throwing and
        // marks the class as disabled; after that even a valid transpose returns null.
        assertNull(TensorOps.INSTANCE.matmul(x, new Tensor(4, 2)));
        assertTrue(CrashGuard.INSTANCE.isDisabled(TensorOps.class));
        assertNull(TensorOps.INSTANCE.transpose2d(x));
    }

    @Test
    public void frameHeaderWritesLittleEndianInOrder() throws Exception {
        FrameHeader header = new FrameHeader();
        header.channel = 1;
        header.stream = 2;
        // Every byte of the multi-byte values differs, so a wrong byte order would change the
        // values read back.
        header.timeStart = 0x0102030405060708L;
        header.timeEnd = 9;
        header.type = 3;
        header.length = 0x01020304;
        byte[] bytes = header.toBytes();
        assertEquals(FrameHeader.headerSize(), bytes.length);
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, b.getInt(0));
        assertEquals(2, b.getInt(4));
        assertEquals(0x0102030405060708L, b.getLong(8));
        assertEquals(9, b.getLong(16));
        assertEquals(3, b.getInt(24));
        // The fields sit at offsets 0, 4, 8, 16, 24 and 40; bytes 28 to 39 are not checked here.
        assertEquals(0x01020304, b.getInt(40));
    }

    @Test
    public void indexedValueEqualityAndParamRanges() {
        assertEquals(new IndexedValue<>(2, "a"), new IndexedValue<>(2, "a"));
        assertEquals(new IndexedValue<>(2, null), new IndexedValue<>(2, null));
        assertNotEquals(new IndexedValue<>(2, "a"), new IndexedValue<>(3, "a"));
        assertNotEquals(new IndexedValue<>(2, "a"), new IndexedValue<>(2, null));
        // 62 is 31 times the index 2 plus 0 for the null value.
        assertEquals(62, new IndexedValue<>(2, null).hashCode());

        System.setProperty("test.param", "50");
        // 50 lies outside 0..10, so the int read falls back to the default 5, while the long read
        // accepts it within 0..100.
        assertEquals(5, ParamUtils.getIntParam("test.param", 5, 0, 10));
        assertEquals(50L, ParamUtils.getLongParam("test.param", 5L, 0L, 100L));
        System.setProperty("test.param", "7");
        assertEquals(7, ParamUtils.getIntParam("test.param", 5, 0, 10));
        // The value 7 lies inside 0..10, yet the checked read with mask 0b11 is expected to return
        // the default 5.
        assertEquals(5, ParamUtils.getIntParamChecked("test.param", 5, 0, 10, 0b11, null));
        assertEquals(5, ParamUtils.getIntParam("test.missing", 5, 0, 10));
        // A missing property yields the given default for every type.
        assertEquals(true, ParamUtils.getBooleanParam("test.missing", true));
    }

    @Test
    public void subscribeOnMaybeDeliversOnTheSchedulerThread() throws Exception {
        BlockingQueue<String> threads = new LinkedBlockingQueue<>();
        TestObserver<Void> done = new SubscribeOnMaybe(Completable.complete(), Schedulers.single())
                .doOnComplete(() -> threads.add(Thread.currentThread().getName())).test();
        done.await(2, TimeUnit.SECONDS);
        done.assertComplete();
        // The completion callback runs on the single scheduler's thread, which the thread name
        // shows.
        assertTrue(threads.poll().startsWith("RxSingleScheduler"));

        TestObserver<Void> failed = new SubscribeOnMaybe(Completable.error(new IllegalStateException("x")), Schedulers.single()).test();
        failed.await(2, TimeUnit.SECONDS);
        failed.assertError(IllegalStateException.class);

        // A source that never ends can still be disposed through the wrapper.
        TestObserver<Void> disposed = new SubscribeOnMaybe(Completable.never(), Schedulers.single()).test();
        disposed.dispose();
        assertTrue(disposed.isDisposed());
    }

    @Test
    public void likeDialogUsesTheSdkRequestCodeAndOffersNoMode() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The SDK needs an application id before it is initialised, and the dialog needs an
        // initialised SDK.
        com.facebook.FacebookSdk.setApplicationId("1");
        com.facebook.FacebookSdk.sdkInitialize(activity.getApplicationContext());
        LikeDialog dialog = new LikeDialog(activity);
        assertEquals(com.facebook.internal.CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode(), LikeDialog.LIKE_REQUEST_CODE);
        assertEquals(false, dialog.canShow(null));
        // In this environment neither the native dialog nor the web fallback is available, so
        // canShow reports false.
        assertEquals(false, LikeDialog.canShowNativeDialog() || LikeDialog.canShowWebFallback());
    }

    @Test
    public void typeModelDelegatesAndRenders() {
        SimpleType lower = new NamedType("Int");
        SimpleType upper = new NamedType("Int?");
        FlexibleType flexible = new FlexibleType(lower, upper) {
            @Override
            public String renderType(TypeRenderer renderer, RendererOptions options) {
                // Both bounds are rendered through the renderer, so the expected string shows
                // toString goes through this method.
                return "(" + renderer.renderType(getLowerBound()) + ".." + renderer.renderType(getUpperBound()) + ")";
            }

            @Override
            public SimpleType getDelegate() {
                // The lower bound is the delegate, so nullability and arguments must match it.
                return getLowerBound();
            }
        };
        assertEquals("(Int..Int?)", flexible.toString());
        assertEquals(lower.isMarkedNullable(), flexible.isMarkedNullable());
        assertEquals(lower.getArguments(), flexible.getArguments());

        TypeQualifiers qualifiers = new TypeQualifiers();
        TypeParameterResolver resolver = new TypeParameterResolver();
        ComponentContext context = new ComponentContext(new ResolverComponents(new ModuleDescriptor(), new TypeSystem()), resolver, kotlin.LazyKt.lazyOf(qualifiers));
        assertEquals(qualifiers, context.getDefaultTypeQualifiers());
        // The context's scope points back to the same context, and the default qualifiers come
        // from the lazily supplied value.
        assertEquals(context, context.getScope().getContext());
    }

    private static final class NamedType extends SimpleType {
        private final String name;
        /**
         * A single list instance is kept so the flexible type's arguments compare equal to this
         * type's own.
         */
        private final List<TypeArgument> arguments = Collections.singletonList(new TypeArgument());

        NamedType(String name) {
            this.name = name;
        }

        @Override
        public List<TypeArgument> getArguments() {
            return arguments;
        }

        @Override
        public TypeConstructor getConstructor() {
            return new TypeConstructor();
        }

        @Override
        public TypeAttributes getAttributes() {
            return new TypeAttributes();
        }

        @Override
        public boolean isMarkedNullable() {
            // A trailing question mark marks the type as nullable, so "Int" is not nullable and
            // "Int?" is.
            return name.endsWith("?");
        }

        @Override
        public MemberScope getMemberScope() {
            return new MemberScope();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
