package network.analyser.synthesis;

import embedded.system.kernel.m2.Allocation;
import embedded.system.kernel.m2.Bus;
import embedded.system.kernel.m2.CyclicTrigger;
import embedded.system.kernel.m2.ECU;
import embedded.system.kernel.m2.Frame;
import embedded.system.kernel.m2.FunctionCall;
import embedded.system.kernel.m2.Matrix;
import embedded.system.kernel.m2.Signal;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Reads the timing-model CSV, builds the missing frames, analyses the buses and writes the report. */
public class FrameBuilder {
    protected HashMap<String, Integer> fields = new HashMap<>();
    protected ArrayList<String[]> cells = new ArrayList<>();
    protected ArrayList<Signal> signals = new ArrayList<>();
    protected ArrayList<Allocation> allocations = new ArrayList<>();
    protected ArrayList<Matrix> matrixes = new ArrayList<>();
    protected ArrayList<Bus> buses = new ArrayList<>();
    protected ArrayList<Frame> generatedFrames = new ArrayList<>();
    /** ECUs by name, kept across reads. */
    protected HashMap<String, ECU> ecus = new HashMap<>();
    private HashMap<Bus, Analyser> analyses = new HashMap<>();

    public boolean openCSV(File csv) {
        // fields is replaced only when the file has lines; an empty file keeps the previous
        // header.
        cells = new ArrayList<>();
        if (!csv.exists()) {
            return false;
        }
        basicRead(csv);
        createItems();
        return true;
    }

    /** Fills {@code fields} from the header line and appends the other lines to {@code cells}. */
    public void basicRead(File csv) {
        try {
            List<String> lines = Files.readAllLines(csv.toPath(), Charset.defaultCharset());
            if (lines.isEmpty()) {
                return;
            }
            // The -1 limit keeps trailing empty cells, so "ECU;A;;;" still has five columns.
            String[] header = lines.get(0).split(";", -1);
            fields.clear();
            for (int i = 0; i < header.length; i++) {
                fields.put(header[i].trim(), i);
            }
            // Blank lines are skipped.
            lines.stream().skip(1).filter(l -> !l.isBlank()).forEach(l -> cells.add(l.split(";", -1)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void initializeItems() {
        signals = new ArrayList<>();
        allocations = new ArrayList<>();
        buses = new ArrayList<>();
        matrixes = new ArrayList<>();
        generatedFrames = new ArrayList<>();
    }

    /** Turns {@code cells} into buses, ECUs, frames, signals, mappings and allocations. */
    public void createItems() {
        initializeItems();
        HashMap<String, FunctionCall> calls = new HashMap<>();
        for (String[] row : cells) {
            String name = get(row, "name");
            ECU ecu = ecu(get(row, "ecu"));
            // Only buses already read are found, so BUS rows must come first. An unknown or empty
            // name gives null.
            Bus bus = bus(get(row, "bus"));
            Double cycle = number(row, "cycle");
            Double deadline = number(row, "deadline");
            switch (get(row, "kind")) {
                case "BUS":
                    // An empty or non-numeric speed throws NumberFormatException.
                    buses.add(new Bus(name, Double.parseDouble(get(row, "speed")), get(row, "techno")));
                    break;
                case "ECU":
                    ecu(name);
                    break;
                case "FRAME":
                    // The deadline falls back to the cycle, then 0; cycle 20 without a deadline
                    // gives 20.
                    double d = deadline != null ? deadline : cycle != null ? cycle : 0;
                    // The frame is not kept here; MAPPING rows look it up through bus.getFrames().
                    new Frame(name, Integer.parseInt(get(row, "id")), d, Integer.parseInt(get(row, "dlc")), bus, ecu,
                            new CyclicTrigger(cycle, 0, 0));
                    // One Matrix per bus.
                    if (matrixes.stream().noneMatch(m -> m.getBus() == bus)) {
                        matrixes.add(new Matrix(bus));
                    }
                    break;
                case "SIGNAL":
                    signals.add(new Signal(name, ecu, Integer.parseInt(get(row, "size")), cycle, deadline,
                            number(row, "jitter"), "true".equals(get(row, "sporadic"))));
                    break;
                case "MAPPING":
                    Signal s = getSignal(name);
                    String fr = get(row, "frame");
                    // The frame must already be on that bus, or get() throws
                    // NoSuchElementException. The signal must already be read, or s is null.
                    Frame f = bus.getFrames().stream().filter(x -> x.getName().equals(fr)).findFirst().get();
                    s.addFrame(f);
                    f.getSignals().add(s);
                    s.setPosition(Integer.parseInt(get(row, "position")), f);
                    break;
                case "ALLOC":
                    String fn = get(row, "function");
                    // Calls are shared per function name and ECU. The cycle of the first ALLOC row
                    // for that pair wins.
                    FunctionCall fc = fn.isEmpty() ? null : calls.computeIfAbsent(fn + ";" + ecu,
                            k -> new FunctionCall(fn, ecu, fn, 0, 0, new CyclicTrigger(cycle, 0, 0)));
                    String flow = get(row, "flow");
                    allocations.add(new Allocation(flow.isEmpty() ? null : flow, fc, ecu, bus, getSignal(name), cycle));
                    break;
                default:
            }
        }
    }

    private String get(String[] row, String column) {
        Integer i = fields.get(column);
        // A missing column or a short row reads as "".
        return i == null || i >= row.length ? "" : row[i].trim();
    }

    private Double number(String[] row, String column) {
        String v = get(row, column);
        // Non-numeric text throws NumberFormatException.
        return v.isEmpty() ? null : Double.valueOf(v);
    }

    private ECU ecu(String name) {
        return name.isEmpty() ? null : ecus.computeIfAbsent(name, ECU::new);
    }

    private Bus bus(String name) {
        return buses.stream().filter(b -> b.getName().equals(name)).findFirst().orElse(null);
    }

    public Signal getSignal(String name) {
        return signals.stream().filter(s -> s.getName().equals(name)).findFirst().orElse(null);
    }

    /** Builds frames on each bus for the allocated signals that have no frame there. */
    public void generateFrames() {
        generatedFrames = new ArrayList<>();
        for (Bus b : buses) {
            ArrayList<Allocation> allocs = new ArrayList<>();
            ArrayList<ECU> senders = new ArrayList<>();
            for (Allocation a : allocations) {
                // Only signals without a frame on this bus are placed. Each allocation needs a
                // non-null signal.
                if (a.getBus() == b && a.getSignal().getFrame(b) == null) {
                    allocs.add(a);
                    // Senders are kept once each, in first-seen order.
                    if (!senders.contains(a.getEcu())) {
                        senders.add(a.getEcu());
                    }
                }
            }
            generatedFrames.addAll(new CanMatrixOptimizer(b, this).generateFrames(senders, allocs));
        }
    }

    /** The plain builder leaves the frames of the model as they are: each signal without frame goes into a new one. */
    protected void searchCandidateFrame(Bus b, Allocation a, int level) {
    }

    /** Analyses each bus of {@link #getBuses()}. */
    public void computeAnalysis(boolean algo, int err, int mbs) {
        // Earlier analyses are discarded; report() shows only buses analysed here.
        analyses = new HashMap<>();
        for (Bus b : buses) {
            analyses.put(b, new Analyser(b, algo, err, mbs));
        }
    }

    /** Writes the report beside the CSV (same name, .html). @return its path */
    public String report(String project, File csv) {
        // Only a trailing ".csv" is stripped: "a/b.csv" gives "a/b.html", "a/b.txt" gives
        // "a/b.txt.html".
        return report(project, csv.getPath().replaceFirst("\\.csv$", "") + ".html");
    }

    /** Writes the HTML report of the analysed buses. @return htmlPath */
    public String report(String project, String htmlPath) {
        String title = "Schedulability analysis: " + project;
        StringBuilder h = new StringBuilder("<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1>\n");
        for (Bus b : buses) {
            Analyser an = analyses.get(b);
            if (an == null) {
                continue;
            }
            // Load as a percentage, e.g. 0.42 prints "42.000".
            h.append("<h2>" + b + "</h2>\n<p>Speed: " + (long) b.getSpeed() + " bit/s, load: " + ms(100 * an.getLoad())
                    + " %</p>\n<table border=\"1\">\n");
            h.append(row("th", "Frame", "Id", "Sender", "DLC", "Period (ms)", "Deadline (ms)", "Worst response (ms)",
                    "Deadline"));
            ArrayList<Frame> frames = new ArrayList<>(b.getFrames());
            frames.sort(Comparator.comparingInt(Frame::getFrameId));
            for (Frame f : frames) {
                // Excluded frames have no cost in the Analyser, so their response time is never
                // asked for.
                boolean out = f.isExcludeFromTimingAnalysis();
                double r = out ? 0 : an.getResponseTimeMax(f);
                h.append(row("td", f, f.getFrameId(), f.getEcu(), f.getDlc(), out ? "event" : ms(f.getPeriod()),
                        ms(f.getDeadline()), out ? "-" : ms(r), out ? "-" : r <= f.getDeadline() ? "OK" : "MISSED"));
            }
            h.append("</table>\n");
        }
        h.append("</body></html>\n");
        try {
            // Files.writeString writes UTF-8 and replaces an existing file.
            Files.writeString(Paths.get(htmlPath), h);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return htmlPath;
    }

    private static String row(String tag, Object... cells) {
        StringBuilder r = new StringBuilder("<tr>");
        for (Object c : cells) {
            r.append("<" + tag + ">" + c + "</" + tag + ">");
        }
        return r.append("</tr>\n").toString();
    }

    private static String ms(double t) {
        // Locale.ROOT keeps "." as decimal separator whatever the default locale.
        return String.format(Locale.ROOT, "%.3f", t);
    }

    public ArrayList<Frame> getGeneratedFrames() {
        return generatedFrames;
    }

    public ArrayList<Bus> getBuses() {
        return buses;
    }

    public Analyser getAnalyse(Bus b) {
        return analyses.get(b);
    }

    public ArrayList<Signal> getSignals() {
        return signals;
    }

    /** @return the bytes needed for that many bits */
    public int size2dlc(int bits) {
        // Rounds up: 1 bit gives 1, 8 gives 1, 9 gives 2.
        return (bits + 7) / 8;
    }
}
