package network.analyser.synthesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import embedded.system.kernel.m2.Bus;
import embedded.system.kernel.m2.Frame;
import embedded.system.kernel.m2.Signal;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FrameBuilderTest {
    /**
     * This is the tolerance for comparing times given in milliseconds.
     */
    private static final double E = 1e-9;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File csv(String... lines) throws Exception {
        // The name counts the files already in the folder, so each call writes a new file: m0.csv,
        // m1.csv and so on.
        File f = tmp.newFile("m" + tmp.getRoot().list().length + ".csv");
        Files.write(f.toPath(), Arrays.asList(lines));
        return f;
    }

    private static Frame frame(Bus b, String name) {
        return b.getFrames().stream().filter(f -> f.getName().equals(name)).findFirst().get();
    }

    /** 100 kbit/s: a 1-byte frame lasts C = 55 bits = 0.55 ms; three such frames of period 10. */
    @Test
    public void analysis() throws Exception {
        FrameBuilder fb = new FrameBuilder();
        // Columns are found by header name, so each test can order them differently.
        File in = csv("kind;id;dlc;name;cycle;deadline;bus;speed;ecu", "BUS;;;CAN1;;;;100000", "ECU;;;E1",
                "FRAME;1;1;A;10;10;CAN1;;E1", "FRAME;2;1;B;10;10;CAN1;;E1", "FRAME;3;1;C;10;2;CAN1;;E1");
        fb.openCSV(in);
        Bus bus = fb.getBuses().get(0);
        Frame a = frame(bus, "A");
        Frame c = frame(bus, "C");

        fb.computeAnalysis(true, 0, 0);
        // 0.55 of its own plus 0.55 of blocking gives 1.1.
        assertEquals(1.1, fb.getAnalyse(bus).getResponseTimeMax(a), E); // blocked by B or C
        // Three frames of 0.55 ms each give 1.65.
        assertEquals(1.65, fb.getAnalyse(bus).getResponseTimeMax(c), E); // A and B, no blocking
        // 3 × 0.55 / 10 = 0.165.
        assertEquals(3 * 0.55 / 10, fb.getAnalyse(bus).getLoad(), E);
        String html = fb.report("Demo", in);
        // The report is written beside the CSV under the same name with .html.
        assertEquals(in.getPath().replace(".csv", ".html"), html);
        String page = Files.readString(new File(html).toPath());
        assertTrue(page.contains("Demo") && page.contains("OK") && !page.contains("MISSED"));

        fb.computeAnalysis(false, 0, 0); // Revised: C blocks itself, misses its 2 ms deadline
        assertEquals(1.1, fb.getAnalyse(bus).getResponseTimeMax(a), E);
        assertEquals(2.2, fb.getAnalyse(bus).getResponseTimeMax(c), E);
        fb.report("Demo", html);
        assertTrue(Files.readString(new File(html).toPath()).contains("MISSED"));

        fb.computeAnalysis(true, 10, 0);
        // 3 × 0.605 = 1.815.
        assertEquals(3 * 0.605, fb.getAnalyse(bus).getResponseTimeMax(c), E);
        fb.computeAnalysis(true, 0, 5); // 5 stuff bits: 60 bits
        // 60 bits at 100 kbit/s take 0.6 ms, so three frames take 1.8.
        assertEquals(3 * 0.6, fb.getAnalyse(bus).getResponseTimeMax(c), E);
    }

    @Test
    public void frameBuilding() throws Exception {
        FrameBuilder fb = new FrameBuilder();
        // F0 has id 2 and dlc 1 and already holds the 8-bit s0 at bit 0.
        fb.openCSV(csv("kind;name;ecu;size;cycle;deadline;bus;frame;id;dlc;position;speed;function",
                "BUS;CAN1;;;;;;;;;;500000", "ECU;E1",
                "FRAME;F0;E1;;20;20;CAN1;;2;1", "SIGNAL;s0;E1;8;20;20", "MAPPING;s0;;;;;CAN1;F0;;;0",
                "SIGNAL;a;E1;40;10;8", "SIGNAL;b;E1;30;10;10", "SIGNAL;c;E1;20;10;5", "SIGNAL;d;E1;8;100;",
                "SIGNAL;e;E1;8;20;20",
                "ALLOC;s0;E1;;;;CAN1;;;;;;f1", "ALLOC;a;E1;;;;CAN1;;;;;;f1", "ALLOC;b;E1;;;;CAN1;;;;;;f1",
                "ALLOC;c;E1;;;;CAN1;;;;;;f2", "ALLOC;d;E1;;;;CAN1;;;;;;f2", "ALLOC;e;E1;;;;CAN1;;;;;;f2"));
        fb.generateFrames();
        Bus bus = fb.getBuses().get(0);
        Frame f0 = frame(bus, "F0");
        Signal e = fb.getSignal("e");
        assertSame(f0, fb.getSignal("s0").getFrame(bus));
        assertEquals(0, fb.getSignal("s0").getPosition(f0));
        assertEquals(1, f0.getSignals().size()); // same sender and period, room: the model's frame stays as it is
        assertEquals(1, f0.getDlc());

        ArrayList<Frame> built = fb.getGeneratedFrames();
        // The four built frames are a with c, b, d and e.
        assertEquals(4, built.size());
        assertTrue(built.contains(e.getFrame(bus)));
        Frame ac = fb.getSignal("a").getFrame(bus);
        Frame b = fb.getSignal("b").getFrame(bus);
        Frame d = fb.getSignal("d").getFrame(bus);
        // 40 + 20 = 60 bits fits the 64 bits of 8 bytes, while 40 + 30 = 70 would leave no room
        // for c.
        assertSame(ac, fb.getSignal("c").getFrame(bus)); // 40 + 20 bits; b (30) does not fit
        assertEquals(40, fb.getSignal("c").getPosition(ac));
        assertEquals(8, ac.getDlc());
        assertEquals(1, d.getSignals().size());
        assertEquals(100, d.getPeriod(), E);
        // The frame takes its signals' smallest deadline: c's 5 ms is below a's 8 ms.
        assertEquals(5, ac.getDeadline(), E);
        // Ids follow deadlines: a+c at 5 gets 1, b at 10 gets 3, e at 20 gets 4, and d, with none,
        // gets 5.
        assertEquals(1, ac.getFrameId()); // by deadline, skipping id 2 of F0
        assertEquals(3, b.getFrameId());
        assertEquals(4, e.getFrame(bus).getFrameId());
        assertEquals(5, d.getFrameId());
        assertTrue(ac.getName().startsWith("E1_CAN1_"));
    }

    @Test
    public void readingKeepsEcusAndUnknownTimes() throws Exception {
        FrameBuilder fb = new FrameBuilder();
        // An empty cycle or jitter field is read as null, not as zero.
        fb.openCSV(csv("name;kind;size;ecu;cycle;jitter", "E1;ECU", "x;SIGNAL;8;E1;;"));
        Signal x = fb.getSignal("x");
        assertNull(x.getCycle());
        assertNull(x.getJitter());
        fb.openCSV(csv("kind;name;ecu;size;cycle", "SIGNAL;y;E1;4;20"));
        // The second file has no ECU row, yet E1 resolves to the same object, while signals from
        // the first file are gone.
        assertSame(x.getEcu(), fb.getSignal("y").getEcu());
        assertEquals(20.0, fb.getSignal("y").getCycle(), E);
        assertNull(fb.getSignal("x"));
    }
}
