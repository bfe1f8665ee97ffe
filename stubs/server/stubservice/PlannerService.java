/*
 * Stand-in replacement of the app's service for local runs and tests: the MobileService data
 * endpoints the loaders and SyncData call, and a plain sign-in stand-in for the app_login.asmx
 * Login operation. Master data and seed months come from a data file (stubs/server/data.json);
 * the months and plans the app saves are kept in memory for one run. Listens on 127.0.0.1 only.
 */
package stubservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Routes every request through one synchronized handler on a single HttpServer, so the in-memory
 * months map and the key counter are never touched by two requests at once. The login path parses
 * the SOAP body and compares userName and password with the employees from the data file.
 * MobileService paths are split into operation, employee id and an MM-dd-yyyy date, then checked
 * for HTTP method and part count. Reads look up Month records keyed by "empid|YearMonth" without
 * creating them, while getCurrentDate and saves create a Draft month when none exists. A save
 * replaces the month's whole plan list and gives each plan a fresh key.
 */
public class PlannerService {
    private static final String SVC = "/MobileService/MobileService.svc/";
    private static final String LOGIN = "/CRM/Webservice/app_login.asmx";
    private static final String TEMPURI = "http://tempuri.org/";
    private static final List<String> STATUSES = Arrays.asList("Draft", "Rejected", "Resubmitted", "Submitted", "Approved");
    private static final List<String> OPS = Arrays.asList("getCurrentDate", "getCurrentDateManager",
            "getPlanData", "getPlanDataManager", "getPlanOverallData", "getPlanOverallDataManager",
            "getPlanMonthData", "getPlanMonthDataManager", "getPlanOverallDataWithDoctorName",
            "savePlanOverallData", "savePlanOverallDataManager");
    private static final Map<String, String> ACTIVITIES = new HashMap<>();
    static {
        ACTIVITIES.put("5", "Call");
        ACTIVITIES.put("6", "Marketing Activity");
        ACTIVITIES.put("7", "Leave");
        ACTIVITIES.put("8", "Manager Meeting");
        ACTIVITIES.put("12", "Public Holiday");
    }
    // The app parses "MM/dd/yyyy hh:mm:ss aa"; SyncData may also send its local text.
    private static final DateTimeFormatter APP_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
    private static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS]");
    private static final DateTimeFormatter URL_DATE = DateTimeFormatter.ofPattern("MM-dd-uuuu").withResolverStyle(ResolverStyle.STRICT);

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> employees = new LinkedHashMap<>();
    private final Map<String, Month> months = new HashMap<>();
    private int lastPk = 1000;

    static class Month {
        String pk, empid, desc, editable, status, reason, authority;
        YearMonth ym;
        LocalDateTime created, updated;
        List<Plan> plans = new ArrayList<>();
    }

    static class Plan {
        String pk, editable, activity, doctor, desc, reason, authority, products, spo;
        LocalDateTime from, to, created, updated;
    }

    static class Bad extends Exception {
        final int code;
        Bad(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static PlannerService start(int port, String dataFile) throws IOException {
        try {
            return new PlannerService(port, dataFile);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PlannerService service = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("PlannerService listening on 127.0.0.1:" + service.port());
    }

    private PlannerService(int port, String dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray emps = data.getJSONArray("employees");
        for (int i = 0; i < emps.length(); i++) {
            employees.put(emps.getJSONObject(i).getString("empid"), emps.getJSONObject(i));
        }
        // Seed months are given as an offset from the current month, plans as a day of that month.
        JSONArray seeds = data.optJSONArray("months");
        for (int i = 0; seeds != null && i < seeds.length(); i++) {
            JSONObject s = seeds.getJSONObject(i);
            Month m = month(s.getString("empid"), YearMonth.now().plusMonths(s.getInt("monthOffset")), true);
            m.status = status(s.getString("status"));
            m.reason = s.optString("reason");
            m.desc = s.optString("description");
            m.editable = bool(s.optString("editable", "True"));
            JSONArray plans = s.getJSONArray("plans");
            for (int j = 0; j < plans.length(); j++) {
                JSONObject p = plans.getJSONObject(j);
                Plan plan = new Plan();
                LocalDate day = m.ym.atDay(p.getInt("day"));
                plan.pk = nextPk();
                plan.from = day.atTime(LocalTime.parse(p.getString("from")));
                plan.to = day.atTime(LocalTime.parse(p.getString("to")));
                plan.created = plan.updated = m.created;
                plan.editable = m.editable;
                plan.activity = p.getString("activity");
                plan.doctor = p.optString("doctor", "0");
                plan.desc = p.optString("description");
                plan.reason = m.reason;
                plan.authority = m.authority;
                plan.products = p.optString("products", "-1,-1,-1,-1");
                plan.spo = "-1";
                m.plans.add(plan);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        try {
            byte[] body = readAll(x.getRequestBody());
            String path = x.getRequestURI().getPath();
            if (path.equals(LOGIN)) {
                method(x, "POST");
                send(x, 200, "text/xml; charset=utf-8", login(body));
                return;
            }
            if (!path.startsWith(SVC)) {
                throw new Bad(404, "not found");
            }
            String[] a = path.substring(SVC.length()).split("/");
            String op = a[0];
            if (!OPS.contains(op)) {
                throw new Bad(404, "unknown operation " + op);
            }
            boolean manager = op.endsWith("Manager");
            String empid = a.length > 1 ? a[1] : "";
            if (!employees.containsKey(empid)) {
                throw new Bad(400, "unknown employee '" + empid + "'");
            }
            if (op.startsWith("getCurrentDate")) {
                method(x, "GET");
                args(a, 2);
                JSONObject row = monthJson(month(empid, YearMonth.now(), true), manager);
                row.put("currentDate", LocalDate.now().toString());
                send(x, 200, "application/json; charset=utf-8", wrap(new JSONArray().put(row)));
                return;
            }
            if (op.startsWith("save")) {
                method(x, "POST");
            } else {
                method(x, "GET");
            }
            args(a, 3);
            YearMonth ym = YearMonth.from(LocalDate.parse(a[2], URL_DATE));
            Month m = months.get(empid + "|" + ym);
            switch (op) {
                case "getPlanData":
                case "getPlanDataManager":
                    send(x, 200, "text/xml; charset=utf-8", planData(empid));
                    return;
                case "getPlanOverallData":
                case "getPlanOverallDataManager":
                    send(x, 200, "text/xml; charset=utf-8", xml("PlanStatus", status(m, manager), "PlanActivities", plans(m, manager, false)));
                    return;
                case "getPlanMonthData":
                case "getPlanMonthDataManager":
                    send(x, 200, "text/xml; charset=utf-8", xml("PlanStatus", status(m, manager)));
                    return;
                case "getPlanOverallDataWithDoctorName":
                    send(x, 200, "text/xml; charset=utf-8", xml("PlanActivitiesWithDoctorName", plans(m, false, true)));
                    return;
                case "savePlanOverallData":
                case "savePlanOverallDataManager":
                    JSONObject row = monthJson(save(empid, ym, new JSONObject(new String(body, StandardCharsets.UTF_8))), manager);
                    row.put("currentDate", LocalDate.now().toString());
                    send(x, 200, "application/json; charset=utf-8", wrap(new JSONArray().put(row)));
                    return;
                default:
                    throw new Bad(404, "unknown operation " + op);
            }
        } catch (Bad e) {
            send(x, e.code, "text/plain; charset=utf-8", e.getMessage());
        } catch (Exception e) {
            // Malformed JSON, XML, dates or numbers are bad input; anything else is a stub bug.
            boolean input = !(e instanceof RuntimeException) || e instanceof DateTimeException || e instanceof NumberFormatException;
            if (!input) {
                e.printStackTrace();
            }
            send(x, input ? 400 : 500, "text/plain; charset=utf-8", "bad request: " + e);
        }
    }

    /** SOAP 1.1 Login(userName, password) in namespace http://tempuri.org/. */
    private String login(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        NodeList call = doc.getElementsByTagNameNS(TEMPURI, "Login");
        if (call.getLength() == 0) {
            throw new Bad(400, "no Login element in namespace " + TEMPURI);
        }
        NodeList user = ((org.w3c.dom.Element) call.item(0)).getElementsByTagNameNS("*", "userName");
        NodeList password = ((org.w3c.dom.Element) call.item(0)).getElementsByTagNameNS("*", "password");
        if (user.getLength() == 0 || password.getLength() == 0) {
            throw new Bad(400, "Login needs userName and password");
        }
        JSONObject result = new JSONObject().put("error", "Invalid user name or password");
        for (JSONObject e : employees.values()) {
            if (e.getString("login").equals(user.item(0).getTextContent())
                    && e.getString("password").equals(password.item(0).getTextContent())) {
                result = new JSONObject().put("empid", e.getString("empid")).put("lvlid", e.getString("lvlid"))
                        .put("username", e.getString("username")).put("hrchy", e.getString("hrchy"))
                        .put("MobileNumber", e.getString("MobileNumber"));
            }
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><LoginResponse xmlns=\"" + TEMPURI + "\"><LoginResult>" + escape(result.toString())
                + "</LoginResult></LoginResponse></soap:Body></soap:Envelope>";
    }

    /** Master data of one employee: all six sections of getPlanData[Manager]. */
    private String planData(String empid) throws Exception {
        JSONArray classes = new JSONArray(), bricks = new JSONArray(), products = new JSONArray();
        JSONArray doctors = new JSONArray(), spos = new JSONArray(), teamDoctors = new JSONArray();
        for (JSONObject c : list("classes")) {
            // The app reads the name from "Classid" and the numeric id from "Class".
            classes.put(new JSONObject().put("Classid", c.getString("name")).put("Class", c.getString("id")));
        }
        for (JSONObject b : list("bricks")) {
            bricks.put(new JSONObject().put("Brickid", b.getString("id")).put("Brick", b.getString("name")));
        }
        for (JSONObject p : list("products")) {
            products.put(new JSONObject().put("Data", p.getString("id") + "-" + p.getString("name")));
        }
        for (JSONObject d : doctorsOf(empid)) {
            doctors.put(new JSONObject().put("DoctorId", d.getString("id")).put("DoctorCode", d.getString("code"))
                    .put("DoctorName", d.getString("name")).put("DoctorClass", d.getString("class"))
                    .put("DoctorBrick", d.getString("brick")).put("DoctorFrequency", d.getString("frequency"))
                    .put("ComplainName", d.optString("complain")).put("lastcomment", d.optString("lastcomment")));
        }
        List<String> team = new ArrayList<>();
        team.add(empid);
        for (JSONObject e : employees.values()) {
            if (e.optString("manager").equals(empid)) {
                team.add(e.getString("empid"));
                spos.put(new JSONObject().put("EmployeeId", e.getString("empid")).put("Gender", e.optString("gender"))
                        .put("Designation", e.optString("designation")).put("Phone Number", e.getString("MobileNumber"))
                        .put("Email", e.optString("email")).put("Login Id", e.getString("login"))
                        .put("City", e.optString("city")).put("Name", e.getString("username"))
                        .put("Zone", e.optString("zone")).put("Territory", e.getString("hrchy")));
            }
        }
        for (String member : team) {
            JSONArray docData = new JSONArray();
            for (JSONObject d : doctorsOf(member)) {
                docData.put(new JSONObject().put("FirstName", d.getString("code") + "-" + d.getString("name"))
                        .put("DoctorId", d.getString("id")).put("Address1", d.optString("address"))
                        .put("CustomerType", d.optString("type")).put("BrickId", d.getString("brick"))
                        .put("EmpType", employees.get(member).getString("lvlid")).put("EmployeeId", member));
            }
            if (docData.length() > 0) {
                teamDoctors.put(new JSONObject().put("DocData", docData.toString()));
            }
        }
        return xml("DoctorClasses", classes, "DoctorBricks", bricks, "DoctorsData", doctors,
                "GetSPODetails", spos, "GetAllDoctorsZSM", teamDoctors, "GetAllProducts", products);
    }

    /** Replaces the month and its whole plan set with what SyncData sent. */
    private Month save(String empid, YearMonth ym, JSONObject req) throws Exception {
        JSONArray statusRows = req.getJSONArray("PlanStatus");
        if (statusRows.length() == 0) {
            throw new Bad(400, "PlanStatus is empty");
        }
        JSONObject st = statusRows.getJSONObject(0);
        String status = status(st.getString("CPM_PlanStatus"));
        JSONArray acts = req.has("PlanActivities") ? req.getJSONArray("PlanActivities") : new JSONArray();
        LocalDateTime now = LocalDateTime.now();
        List<Plan> plans = new ArrayList<>();
        for (int i = 0; i < acts.length(); i++) {
            JSONObject a = acts.getJSONObject(i);
            Plan p = new Plan();
            p.from = time(a.getString("CPI_PlanDateTimeFrom"));
            p.to = time(a.getString("CPI_PlanDateTimeTo"));
            p.created = a.has("CPI_CreateDateTime") ? time(a.getString("CPI_CreateDateTime")) : now;
            p.updated = a.has("CPI_UpdateDateTime") ? time(a.getString("CPI_UpdateDateTime")) : now;
            p.activity = a.getString("fk_CPI_CPA_CallPlannerActivityID");
            if (!ACTIVITIES.containsKey(p.activity)) {
                throw new Bad(400, "unknown activity id " + p.activity);
            }
            p.editable = bool(a.optString("CPI_IsEditable", "True"));
            p.doctor = a.optString("fk_CPI_DOC_DoctorID", a.optString("fk_CPI_MIO_DoctorId", "0"));
            p.desc = a.optString("CPI_Description");
            p.reason = a.optString("CPI_PlanStatusReason");
            p.authority = a.optString("fk_CPI_EMP_AuthorityEmployeeID", "0");
            p.products = a.optString("ProducIds");
            p.spo = a.optString("fk_CPI_MIO_EmployeeID", "-1");
            plans.add(p);
        }
        boolean existed = months.containsKey(empid + "|" + ym);
        Month m = month(empid, ym, true);
        if (!existed && st.has("CPM_CreateDateTime")) {
            m.created = time(st.getString("CPM_CreateDateTime"));
        }
        m.updated = now;
        m.status = status;
        m.reason = st.optString("CPM_PlanStatusReason");
        m.desc = st.optString("CPM_Description");
        m.editable = bool(st.optString("CPM_IsEditable", "True"));
        String authority = st.optString("fk_CPM_EMP_AuthorityEmployeeID", "0");
        m.authority = authority.isEmpty() || authority.equals("0") ? managerOf(empid) : authority;
        for (Plan p : plans) {
            p.pk = nextPk();
            if (p.authority.isEmpty() || p.authority.equals("0")) {
                p.authority = m.authority;
            }
        }
        m.plans = plans;
        return m;
    }

    /** The stored month of an employee; with create, a new Draft month when there is none. */
    private Month month(String empid, YearMonth ym, boolean create) {
        Month m = months.get(empid + "|" + ym);
        if (m == null && create) {
            m = new Month();
            m.pk = nextPk();
            m.empid = empid;
            m.ym = ym;
            m.desc = "";
            m.editable = "True";
            m.status = "Draft";
            m.reason = "";
            m.authority = managerOf(empid);
            m.created = m.updated = LocalDateTime.now();
            months.put(empid + "|" + ym, m);
        }
        return m;
    }

    private JSONObject monthJson(Month m, boolean manager) throws Exception {
        JSONObject o = new JSONObject()
                .put("pk_CPM_CallPlannerMonthLevelID", m.pk)
                .put("CPM_PlanMonth", APP_TIME.format(m.ym.atDay(1).atStartOfDay()))
                .put("CPM_Description", m.desc)
                .put("CPM_IsEditable", m.editable)
                .put("fk_CPM_EMP_EmployeeID", m.empid);
        if (manager) {
            o.put("fk_CPM_EMP_EmployeeID_ZSM", m.empid);
        }
        return o.put("CPM_PlanStatus", m.status)
                .put("CPM_PlanStatusReason", m.reason)
                .put("fk_CPM_EMP_AuthorityEmployeeID", m.authority)
                .put("CPM_CreateDateTime", APP_TIME.format(m.created))
                .put("CPM_UpdateDateTime", APP_TIME.format(m.updated));
    }

    private JSONArray status(Month m, boolean manager) throws Exception {
        return m == null ? new JSONArray() : new JSONArray().put(monthJson(m, manager));
    }

    /** Activities of a month; the manager form uses the ZSM-level keys, withDoctor adds the doctor details. */
    private JSONArray plans(Month m, boolean manager, boolean withDoctor) throws Exception {
        JSONArray out = new JSONArray();
        for (Plan p : m == null ? new ArrayList<Plan>() : m.plans) {
            JSONObject o = new JSONObject()
                    .put(manager ? "pk_CPI_CallPlannerZSMLevelID" : "pk_CPI_CallPlannerMIOLevelID", p.pk)
                    .put("fk_CPI_CPM_CallPlannerMonthLevelID", m.pk)
                    .put("CPI_PlanDateTimeFrom", APP_TIME.format(p.from))
                    .put("CPI_PlanDateTimeTo", APP_TIME.format(p.to))
                    .put("CPI_CreateDateTime", APP_TIME.format(p.created))
                    .put("CPI_UpdateDateTime", APP_TIME.format(p.updated))
                    .put("CPI_IsEditable", p.editable)
                    .put("fk_CPI_CPA_CallPlannerActivityID", p.activity)
                    .put(manager ? "fk_CPI_MIO_DoctorId" : "fk_CPI_DOC_DoctorID", p.doctor)
                    .put("CPI_Description", p.desc)
                    .put("CPI_PlanStatus", m.status)
                    .put("CPI_PlanStatusReason", p.reason)
                    .put("fk_CPI_EMP_AuthorityEmployeeID", p.authority);
            if (manager) {
                o.put("fk_CPI_MIO_EmployeeID", p.spo);
            } else {
                o.put("ProducIds", p.products);
            }
            if (withDoctor) {
                JSONObject doctor = null;
                for (JSONObject d : doctorsOf(m.empid)) {
                    if (d.getString("id").equals(p.doctor)) {
                        doctor = d;
                    }
                }
                String brick = "";
                for (JSONObject b : list("bricks")) {
                    if (doctor != null && b.getString("id").equals(doctor.getString("brick"))) {
                        brick = b.getString("name");
                    }
                }
                boolean call = p.activity.equals("5") && doctor != null;
                o.put("DoctorName", call ? doctor.getString("name") : ACTIVITIES.get(p.activity))
                        .put("DoctorBrick", brick)
                        .put("LastVisitRemarks", doctor == null ? "" : doctor.optString("complain"))
                        .put("LastVisitComments", doctor == null ? "" : doctor.optString("lastcomment"));
            }
            out.put(o);
        }
        return out;
    }

    private List<JSONObject> doctorsOf(String empid) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : list("doctors")) {
            JSONArray owners = d.getJSONArray("empids");
            for (int i = 0; i < owners.length(); i++) {
                if (owners.getString(i).equals(empid)) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    private List<JSONObject> list(String name) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = data.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private String managerOf(String empid) {
        String manager = employees.get(empid).optString("manager");
        return manager.isEmpty() ? "0" : manager;
    }

    private String nextPk() {
        return String.valueOf(++lastPk);
    }

    /** The five status names, matched without case; "ReSubmitted" becomes "Resubmitted". */
    private static String status(String s) throws Bad {
        for (String name : STATUSES) {
            if (name.equalsIgnoreCase(s)) {
                return name;
            }
        }
        throw new Bad(400, "unknown status " + s);
    }

    private static String bool(String s) {
        return s.equalsIgnoreCase("True") || s.equals("1") ? "True" : "False";
    }

    private static LocalDateTime time(String s) {
        return s.contains("/") ? LocalDateTime.parse(s, APP_TIME) : LocalDateTime.parse(s, LOCAL_TIME);
    }

    private static void method(HttpExchange x, String method) throws Bad {
        if (!x.getRequestMethod().equals(method)) {
            throw new Bad(405, method + " only");
        }
    }

    private static void args(String[] a, int count) throws Bad {
        if (a.length != count) {
            throw new Bad(400, count == 2 ? "expected <op>/<empid>" : "expected <op>/<empid>/<MM-dd-yyyy>");
        }
    }

    /** XML document: a Data root with one section per name and JSON array pair, "[]" when empty. */
    private static String xml(Object... sections) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Data>");
        for (int i = 0; i < sections.length; i += 2) {
            b.append('<').append(sections[i]).append('>').append(escape(sections[i + 1].toString()))
                    .append("</").append(sections[i]).append('>');
        }
        return b.append("</Data>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * getCurrentDate wrapping: a JSON string holding the array text. The app strips the outer
     * quotes, turns each \" into ', URL-decodes and parses, so escapes, %, + and ' inside values
     * are percent-encoded to come out of that as JSON escapes; \/ is sent as a plain /.
     */
    private static String wrap(JSONArray array) {
        String t = array.toString();
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '\\') {
                char n = t.charAt(++i);
                b.append(n == '/' ? "/" : n == '"' ? "%5C%22" : n == '\\' ? "%5C%5C" : "%5C" + n);
            } else {
                b.append(c == '"' ? "\\\"" : c == '%' ? "%25" : c == '+' ? "%2B" : c == '\'' ? "%5C%27" : String.valueOf(c));
            }
        }
        return b.append('"').toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static void send(HttpExchange x, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }
}
