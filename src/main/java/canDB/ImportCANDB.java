package canDB;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the DBC parser read (nodes, messages and their signals, cycle times); writes it as timing-model CSV. */
public class ImportCANDB {

    /** A signal of a message: start bit and size in bits. */
    public record Sig(String name, int start, int size) {
    }

    /** A message ({@code BO_}); the sender {@code Vector__XXX} is no node. */
    public record Msg(long id, String name, int dlc, String sender, List<Sig> signals) {
    }

    public final List<String> nodes = new ArrayList<>();
    public final List<Msg> messages = new ArrayList<>();
    /** {@code GenMsgCycleTime} (ms) by message id. */
    public final Map<Long, Double> cycles = new HashMap<>();

    /** Writes the header, an ECU row per node and a SIGNAL row per signal. */
    public void generateCSV(File csv) throws IOException {
        try (PrintWriter out = new PrintWriter(csv)) {
            out.println("kind;name;speed;techno;ecu;bus;frame;id;dlc;cycle;deadline;jitter;sporadic;size;position;function;flow");
            for (String n : nodes)
                out.println("ECU;" + n + ";;;;;;;;;;;;;;;");
            for (Msg m : messages) {
                String ecu = m.sender().equals("Vector__XXX") ? "" : m.sender();
                Double c = cycles.get(m.id());
                String t = c == null ? "" : c % 1 == 0 ? "" + c.longValue() : "" + c;
                for (Sig s : m.signals())
                    out.println("SIGNAL;" + s.name() + ";;;" + ecu + ";;;;;" + t + ";" + t + ";;false;" + s.size() + ";;;");
            }
        }
    }
}
