package canDB;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ImportCANDBTest {

    /**
     * Three frames with cycle time set only on frame 100. The sender of frame 300 is Vector__XXX.
     */
    private static final String DBC = String.join("\n",
            "VERSION \"1.0\"", "", "NS_ :", "\tNS_DESC_", "\tCM_", "\tBA_DEF_", "", "BS_:", "",
            "BU_: Engine Dash", "VAL_TABLE_ OnOff 1 \"On\" 0 \"Off\" ;", "",
            "BO_ 100 EngineData: 8 Engine",
            " SG_ Speed : 0|16@1+ (0.1,0) [0|6553.5] \"km/h\" Dash",
            " SG_ Temp m1 : 16|8@0- (1e-3,-40) [-40|215] \"degC\" Dash,Vector__XXX", "",
            "BO_ 200 DashInfo: 2 Dash", " SG_ Lamp : 0|1@1+ (1,0) [0|1] \"\" Engine", "",
            "BO_ 300 Unknown: 1 Vector__XXX", " SG_ Free : 0|4@1+ (1,0) [0|15] \"\" Dash", "",
            "CM_ \"Test network; two nodes\";", "CM_ BO_ 100 \"Engine data\";",
            "BA_DEF_ BO_ \"GenMsgCycleTime\" INT 0 65535;", "BA_DEF_ \"BusType\" STRING ;",
            "BA_DEF_DEF_ \"GenMsgCycleTime\" 0;", "BA_ \"BusType\" \"CAN\";",
            "BA_ \"GenMsgCycleTime\" BO_ 100 20;", "BA_ \"GenSigStartValue\" SG_ 100 Temp 40;",
            "VAL_ 200 Lamp 1 \"On\" 0 \"Off\" ;", "SIG_VALTYPE_ 100 Speed : 0;", "");

    private static List<String> csv(Reader dbc) throws Exception {
        ImportCANDB db = (ImportCANDB) new Parser(new Lexer(dbc)).parse().value;
        File f = File.createTempFile("dbc", ".csv");
        // The temp file is removed when the JVM exits.
        f.deleteOnExit();
        db.generateCSV(f);
        return Files.readAllLines(f.toPath());
    }

    @Test
    public void writesEcuAndSignalRows() throws Exception {
        // Only the header, ECU and SIGNAL rows are expected. Speed and Temp take frame 100's cycle
        // time 20 as cycle and deadline. Lamp and Free have none, and Free has no ECU.
        assertEquals(List.of(
                "kind;name;speed;techno;ecu;bus;frame;id;dlc;cycle;deadline;jitter;sporadic;size;position;function;flow",
                "ECU;Engine;;;;;;;;;;;;;;;",
                "ECU;Dash;;;;;;;;;;;;;;;",
                "SIGNAL;Speed;;;Engine;;;;;20;20;;false;16;;;",
                "SIGNAL;Temp;;;Engine;;;;;20;20;;false;8;;;",
                "SIGNAL;Lamp;;;Dash;;;;;;;;false;1;;;",
                "SIGNAL;Free;;;;;;;;;;;false;4;;;"), csv(new StringReader(DBC)));
    }

    @Test(expected = Exception.class)
    public void failsOnBrokenFile() throws Exception {
        // Breaking one range from "[0|1]" to "[0 1]" must make parsing fail.
        csv(new StringReader(DBC.replace("[0|1]", "[0 1]")));
    }

    @Test(expected = Exception.class)
    public void failsOnOtherText() throws Exception {
        // CSV text is not DBC input and must be rejected.
        csv(new StringReader("kind;name\nECU;A\n"));
    }
}
