/*
 * Checks the byte layout of frames built by DataCreator against the reply parsing of the
 * DataController singleton. Payload bytes are cut out of built frames and placed into hand-made
 * reply frames, so encoding and decoding are tested against each other. Parsed values are observed
 * through Robolectric's captured log under the tag milan and through a DeviceInfoCallback. The
 * last test fills the controller's outgoing queue from four threads at once.
 */
package com.gardenix.dallero;

import static org.junit.Assert.assertEquals;

import com.gardenix.dallero.manager.DataController;
import com.gardenix.dallero.manager.DataCreator;
import com.gardenix.dallero.utils.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The wire rules: DataCreator's little-endian fields read back through ByteUtil and onRead. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    /** A reply frame: 0xff 0x55, the sensor id, one byte, then the payload from byte 4. */
    private static byte[] reply(int id, byte[] payload) {
        // Eight bytes hold the two-byte header, the id, one spare byte and a four-byte payload;
        // unused bytes stay zero, and a payload over four bytes makes arraycopy throw.
        byte[] frame = new byte[8];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0x55;
        frame[2] = (byte) id;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        return frame;
    }

    @Test
    public void showFloatReadsBackLittleEndian() {
        byte[] show = new DataCreator().show(0, 12.5f);
        // Bytes 7 to 10 of a show frame hold the float, and byte4ToFloat must read them in the
        // order DataCreator wrote them.
        assertEquals(12.5f, ByteUtil.byte4ToFloat(Arrays.copyOfRange(show, 7, 11)), 0f);
        // 12.5f is 0x41480000, so in little-endian order 0x41 comes last of the four bytes.
        assertEquals(0x41, show[10]); // high byte of 12.5f last on the wire
    }

    @Test
    public void onReadParsesMotionFloatAndShort() {
        DataCreator creator = new DataCreator();
        // A 0x87 reply is logged as a motion float and a 0x82 reply as a blaze short;
        // lineMove(300, 0) supplies 300 as two little-endian bytes taken from its bytes 9 and 10.
        DataController.getInstance().onRead(reply(0x87, Arrays.copyOfRange(creator.show(0, 12.5f), 7, 11)));
        DataController.getInstance().onRead(reply(0x82, Arrays.copyOfRange(creator.lineMove(300, 0), 9, 11)));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("milan");
        // The two onRead calls produce the last two log lines under the tag, in call order.
        assertEquals("motion: 12.5", logs.get(logs.size() - 2).msg);
        assertEquals("blaze: 300", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void buttonAndObstacleEventsFireOnlyWhenPressedOrNear() {
        final StringBuilder events = new StringBuilder();
        DataController.getInstance().setDeviceInfoCallback(new DataController.DeviceInfoCallback() {
            @Override
            public void onUpdateSensor(String sensorName, String value) {
            }

            @Override
            public void onEncBtndown() {
                events.append("button ");
            }

            @Override
            public void onEncObstacle() {
                events.append("obstacle ");
            }
        });
        // Id 6 carries a button byte: 0 fires nothing and 1 fires onEncBtndown once.
        DataController.getInstance().onRead(reply(6, new byte[]{0}));
        DataController.getInstance().onRead(reply(6, new byte[]{1}));
        // Id 4 carries a distance float: 20 fires nothing while 19.5 fires onEncObstacle, so the
        // event starts somewhere above 19.5 and no higher than 20.
        DataController.getInstance().onRead(reply(4, Arrays.copyOfRange(new DataCreator().show(0, 20f), 7, 11)));
        DataController.getInstance().onRead(reply(4, Arrays.copyOfRange(new DataCreator().show(0, 19.5f), 7, 11)));
        // The callback sits on a process-wide singleton, so it is cleared before other tests run.
        DataController.getInstance().setDeviceInfoCallback(null);
        assertEquals("button obstacle ", events.toString());
    }

    /** The UI, the poll timer and the sender each reach the frame queue from their own thread; no frame is lost. */
    @Test
    public void framesQueuedFromManyThreadsAreAllKept() throws InterruptedException {
        final DataController controller = DataController.getInstance();
        // The size check only holds if nothing drains dataList meanwhile, so the controller is
        // ended before the threads start and again afterwards.
        controller.end();
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Four threads each queue 20000 show frames, 80000 in all; any update lost
                    // under contention shows as a smaller size.
                    for (int j = 0; j < 20000; j++) controller.show(1, j);
                }
            });
            threads[i].start();
        }
        for (Thread thread : threads) thread.join();
        // dataList is private, so it is read by reflection, and a Collection view is enough for
        // its size.
        Collection<?> queue = ReflectionHelpers.getField(controller, "dataList");
        assertEquals(80000, queue.size());
        controller.end();
    }
}
