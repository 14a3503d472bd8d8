// Stands in for the tracking backend and the IP lookup: a small HTTP server over a store loaded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

public class TrackingBackend {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter TRIP = f("dd-MM-yyyy hh:mm a"), GPS = f("yyyy-MM-dd HH:mm:ss"), ISO = f("yyyy-MM-dd'T'HH:mm:ss"),
            MS = f("yyyy-MM-dd'T'HH:mm:ss.SSS"), YMD = f("yyyy-MM-dd"), SPEED_DAY = f("MM/dd/yyyy"), MILEAGE_DAY = f("dd-MM-yyyy"),
            FUEL_DAY = f("dd MMM yyyy");

    static class User { String username, password, phone; List<String> vehicles = new ArrayList<>(); boolean tncAccepted; }
    static class Pt { LocalDateTime t; double lat, lon, angle; int speed, ign; }
    static class Trip {
        int day; String started, stopped; boolean running; List<Object[]> points; transient List<Pt> pts = new ArrayList<>();
        LocalDateTime start() { return pts.get(0).t; }
        LocalDateTime end() { return pts.get(pts.size() - 1).t; }
        long minutes() { return java.time.Duration.between(start(), end()).toMinutes(); }
        double km() {
            double d = 0;
            for (int i = 1; i < pts.size(); i++) d += haversine(pts.get(i - 1), pts.get(i));
            return d;
        }
    }
    static class Fuel { String FuelType; double FuelCost, Mileage; }
    static class Notice { String Comments, location, start, end; }
    static class Veh {
        String vrn, phone; int vehid; Fuel fuel; List<Trip> trips = new ArrayList<>(); List<Notice> battery = new ArrayList<>(), nogo = new ArrayList<>();
        transient List<Map<String, Object>> notices = new ArrayList<>(), nogoSelected = new ArrayList<>();
        Pt latest() { return trips.stream().flatMap(t -> t.pts.stream()).max(Comparator.comparing(p -> p.t)).orElse(null); }
        List<Trip> on(LocalDate from, LocalDate to) {
            return trips.stream().filter(t -> !t.start().toLocalDate().isBefore(from) && !t.start().toLocalDate().isAfter(to))
                    .sorted(Comparator.comparing(Trip::start).reversed()).collect(Collectors.toList());
        }
    }
    static class AlertType { int Id; String Name; }
    static class Alert { int Id, type; String user, at, VRN, AlertTitle, AlertText, Redirection, WebRedirection, ResponsedOn; boolean read; transient LocalDateTime created; }
    static class Service { int Id, ServiceTypeId, months; String VRN, at, Status, CreatedBy = "System", UpdatedBy, UpdatedOn, Duration, CreatedOn; boolean IsMilage; double Mileage; }
    static class Seed {
        Map<String, String> contact, about; Map<String, Object> maintenance; List<User> users; List<Veh> vehicles; List<String> nogoAvailable;
        List<AlertType> alertTypes; List<Alert> alerts; List<Service> services; List<Map<String, String>> feedback = new ArrayList<>();
    }
    static class Req {
        JsonObject b; String token, ip; User user;
        String s(String k) { return b.has(k) && !b.get(k).isJsonNull() ? b.get(k).getAsString().trim() : ""; }
        int i(String k) { try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return -1; } }
    }
    interface Handler { Object handle(Req r) throws Exception; }

    final HttpServer server;
    final Seed db;
    final Map<String, Veh> vehicles = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>(), deviceTokens = new HashMap<>();
    final Map<String, String[]> otps = new HashMap<>();
    final Map<String, Handler> open = new HashMap<>(), secured = new HashMap<>();
    final Random random = new Random();
    volatile String lastOtp;
    final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    volatile long lastAnswer;

    public static TrackingBackend start(int port) throws IOException { return new TrackingBackend(port); }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    public String lastOtp() { return lastOtp; }

    /** Whether no request is open and the last was answered at least ms ago. */
    public boolean quietFor(long ms) { return busy.get() == 0 && System.currentTimeMillis() - lastAnswer >= ms; }

    public static void main(String[] args) throws IOException {
        TrackingBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        User demo = b.db.users.get(0);
        System.out.println("Tracking backend stand-in at " + b.url());
        System.out.println("Seeded account: " + demo.username + " / " + demo.password + " (phone " + demo.phone + ", " + demo.vehicles.size() + " vehicles)");
    }

    TrackingBackend(int port) throws IOException {
        db = GSON.fromJson(new InputStreamReader(TrackingBackend.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8), Seed.class);
        load();
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            busy.incrementAndGet();
            try {
                serve(ex);
            } finally {
                lastAnswer = System.currentTimeMillis();
                busy.decrementAndGet();
            }
        });
        server.start();
    }

    void load() {
        LocalDate today = LocalDate.now();
        for (User u : db.users) for (String vrn : u.vehicles) vehicles.put(vrn, new Veh());
        for (Veh v : db.vehicles) vehicles.put(v.vrn, v);
        for (User u : db.users) for (String vrn : u.vehicles) vehicles.get(vrn).phone = u.phone;
        int id = 1001;
        for (Map.Entry<String, Veh> e : vehicles.entrySet()) {
            Veh v = e.getValue();
            v.vrn = e.getKey();
            v.vehid = id++;
            for (Trip t : v.trips) for (Object[] p : t.points) {
                Pt pt = new Pt();
                pt.t = today.plusDays(t.day).atTime(LocalTime.parse((String) p[0]));
                pt.lat = (Double) p[1]; pt.lon = (Double) p[2]; pt.speed = ((Double) p[3]).intValue(); pt.ign = ((Double) p[4]).intValue(); pt.angle = (Double) p[5];
                t.pts.add(pt);
            }
            for (Notice n : v.battery) v.notices.add(m("Comments", n.Comments, "start_datetime", ISO.format(at(n.start)), "end_datetime", ISO.format(at(n.end))));
            for (Notice n : v.nogo) v.nogoSelected.add(m("location", n.location, "start_time", ISO.format(at(n.start)), "return_time", ISO.format(at(n.end))));
        }
        for (Alert a : db.alerts) a.created = at(a.at);
        for (Service s : db.services) {
            LocalDateTime c = at(s.at);
            s.CreatedOn = MS.format(c);
            s.Duration = ISO.format(c.plusMonths(s.months));
        }
    }

    void routes() {
        open.put("api/login", r -> {
            User u = user(r.s("user_id"));
            if (u == null || !u.password.equals(r.s("password"))) return m("status_code", 1, "status_description", "Invalid username or password");
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, u.username);
            if (!r.s("DeviceToken").isEmpty()) deviceTokens.put(token, r.s("DeviceToken"));
            return m("status_code", 0, "status_description", "Login successful", "contact_info", db.contact,
                    "user", m("username", u.username, "auth_token", token, "count", u.vehicles.size(), "vehicles", u.vehicles));
        });
        open.put("api/getmaintenanceactivitystatus", r -> m("StatusCode", 200, "Message", "Success", "Response", db.maintenance));
        open.put("api/account/sessionstatus", r -> m("StatusCode", 200, "Response", sessions.containsKey(r.s("Token")) ? "Active" : "Expired"));
        open.put("api/account/sessiondestroy", r -> {
            sessions.remove(r.s("Token"));
            deviceTokens.remove(r.s("Token"));
            return m("StatusCode", 200, "Message", "Success");
        });
        open.put("api/tokenremove", r -> {
            deviceTokens.remove(r.token);
            return m("StatusCode", 200, "Message", "Success");
        });
        open.put("api/user/deleteuser", r -> {
            if (r.user == null) return m("StatusCode", 404, "Message", "User not found");
            db.users.remove(r.user);
            sessions.values().removeIf(r.user.username::equals);
            db.alerts.removeIf(a -> a.user.equals(r.user.username));
            return m("StatusCode", 200, "Message", "User deleted");
        });
        open.put("api/getaboutus", r -> m("StatusCode", 200, "Message", "Success", "Response", db.about.get(r.s("IsLocalization").equals("true") ? "ur" : "en")));
        open.put("api/usertncacceptance", r -> {
            User u = user(r.s("UserId"));
            if (u == null || !r.s("status").equals("Accepted")) return m("StatusCode", 400, "Message", "User not found");
            u.tncAccepted = true;
            return m("StatusCode", 200, "Message", "Success");
        });
        open.put("v2/free/self", r -> m("ipAddress", r.ip));

        // Sign-up, registration and password reset
        open.put("api/user/getotp", r -> {
            String number = r.s("number");
            if (r.b.has("UID")) {
                User u = user(r.s("UID"));
                if (u == null || !u.phone.equals(number))
                    return m("StatusCode", 400, "Message", "Error", "Details", u == null ? "User ID does not exist" : "This number is not registered with this user ID");
                String vrn = u.vehicles.isEmpty() ? "" : u.vehicles.get(0);
                otp("reset:" + u.username, vrn);
                return m("StatusCode", 200, "Message", "A code has been sent to your number", "Response", m("CellNo", u.phone, "VRN", vrn, "UID", u.username));
            }
            Veh v = vehicles.values().stream().filter(x -> number.equals(x.phone)).findFirst().orElse(null);
            if (number.isEmpty() || v == null) return m("StatusCode", 404, "Message", "Number does not exist");
            otp("signup:" + number, v.vrn);
            return m("StatusCode", 200, "Message", "A code has been sent to your number", "Response", m("CellNo", number, "VRN", v.vrn));
        });
        open.put("api/user/verifyotp", r -> {
            String[] o = otps.get("signup:" + r.s("number"));
            if (o == null || !o[0].equals(r.s("otp")) || !o[1].equals(r.s("vrn"))) return m("StatusCode", 400, "Message", "OTP is invalid");
            otps.remove("signup:" + r.s("number"));
            return m("StatusCode", 200, "Message", "OTP verified");
        });
        open.put("api/user/isuserexists", r -> {
            boolean exists = db.users.stream().anyMatch(u -> u.vehicles.contains(r.s("vrn")) || u.phone.equals(r.s("number")));
            return exists ? m("StatusCode", 200, "Message", "User already exists") : m("StatusCode", 404, "Message", "User does not exist");
        });
        open.put("api/user/register", r -> {
            String uid = r.s("UID"), password = r.s("Password"), vrn = r.s("VRN");
            if (user(uid) != null) return m("StatusCode", 200, "Message", "Success", "Response", m("IsUserExists", true));
            Veh v = vehicles.get(vrn);
            boolean taken = db.users.stream().anyMatch(u -> u.vehicles.contains(vrn));
            if (v == null || taken || !r.s("number").equals(v.phone) || uid.length() < 3 || uid.length() > 20 || password.length() < 3 || password.length() > 20)
                return m("StatusCode", 400, "Message", "Invalid user details");
            User u = new User();
            u.username = uid; u.password = password; u.phone = v.phone; u.vehicles.add(vrn);
            db.users.add(u);
            return m("StatusCode", 200, "Message", "Success", "Response", m("IsUserExists", false, "UID", uid, "Details", "Your account has been created"));
        });
        open.put("api/user/isusernameavailable", r -> user(r.s("UID")) != null
                ? m("StatusCode", 400, "Message", "Error", "Response", m("UID", r.s("UID"), "Details", "This username is already taken"))
                : m("StatusCode", 200, "Message", "Success", "Response", m("UID", r.s("UID"), "Details", "This username is available")));
        open.put("api/user/resetpassword", r -> {
            User u = user(r.s("uid"));
            String[] o = otps.get("reset:" + r.s("uid"));
            String password = r.s("password");
            if (u == null || o == null || !o[0].equals(r.s("otp")) || !password.equals(r.s("confirmpassword")) || password.length() < 3 || password.length() > 20)
                return m("StatusCode", 400, "Message", "Invalid details");
            u.password = password;
            otps.remove("reset:" + u.username);
            return m("StatusCode", 200, "Message", "Success", "Response", m("UID", u.username, "Details", "Your password has been changed"));
        });

        // Vehicles, live view and trips
        secured.put("api/load_vehicles", r -> {
            int from = Math.max(0, (r.i("index") - 1) * 20);
            List<String> all = r.user.vehicles;
            return m("status_code", 0, "status_description", "Success", "vehicles", all.subList(Math.min(from, all.size()), Math.min(from + 20, all.size())));
        });
        secured.put("api/search", r -> m("StatusCode", 200, "Message", "Success", "Vehicles",
                r.user.vehicles.stream().filter(v -> v.toLowerCase().contains(r.s("number").toLowerCase())).collect(Collectors.toList())));
        secured.put("api/live_datatype", r -> {
            Veh v = mine(r, "vehicle_id");
            if (v == null) return notFound();
            Pt p = v.latest();
            List<Object> status = p == null ? List.of() : List.of(m("gps_time", GPS.format(p.t), "ignition", p.ign, "latitude", p.lat, "longitude", p.lon,
                    "speed", String.valueOf(p.speed), "Angle", p.angle));
            return m("status_code", 0, "status_description", "Success", "current_status", status);
        });
        secured.put("api/live_trip", r -> {
            Veh v = mine(r, "vehicle_id");
            if (v == null) return notFound();
            List<Trip> today = v.on(LocalDate.now(), LocalDate.now());
            if (today.isEmpty()) return m("status_code", 1, "status_description", "No trip today");
            Trip t = today.get(0);
            List<Object> route = new ArrayList<>();
            for (int i = t.pts.size() - 1; i >= 0; i--) route.add(m("speed", t.pts.get(i).speed, "latitude", t.pts.get(i).lat, "longitude", t.pts.get(i).lon));
            return m("status_code", 0, "status_description", "Success", "distance", r2(t.km()), "start_time", TRIP.format(t.start()),
                    "end_time", t.running ? null : TRIP.format(t.end()), "started_at", t.started, "stopped_at", t.stopped, "current_route", route);
        });
        secured.put("api/trips_today_trip_datatype", r -> trips(r, LocalDate.now(), LocalDate.now()));
        secured.put("api/logged_report_datatype", r -> {
            try {
                return trips(r, LocalDate.parse(r.s("start_date"), YMD), LocalDate.parse(r.s("end_date"), YMD));
            } catch (java.time.format.DateTimeParseException e) {
                return m("status_code", 1, "status_description", "Invalid date");
            }
        });

        // Reports
        secured.put("api/speed_report", r -> {
            Veh v = mine(r, "vehicle_id");
            if (v == null) return notFound();
            List<Object> days = new ArrayList<>();
            for (int d = 1; d <= 3; d++) {
                LocalDate day = LocalDate.now().minusDays(d);
                List<Integer> speeds = v.on(day, day).stream().flatMap(t -> t.pts.stream()).map(p -> p.speed).filter(s -> s > 0).collect(Collectors.toList());
                days.add(m("average_speed", (int) Math.round(speeds.stream().mapToInt(Integer::intValue).average().orElse(0)),
                        "top_speed", speeds.stream().mapToInt(Integer::intValue).max().orElse(0), "day", SPEED_DAY.format(day)));
            }
            return m("status_code", 0, "status_description", "Success", "speed_report", days);
        });
        secured.put("api/mileage_report", r -> {
            Veh v = mine(r, "vehicle_id");
            if (v == null) return notFound();
            List<Object> days = new ArrayList<>();
            for (int d = 1; d <= 3; d++) {
                LocalDate day = LocalDate.now().minusDays(d);
                List<Trip> trips = v.on(day, day);
                days.add(m("duration", (int) trips.stream().mapToLong(Trip::minutes).sum(), "day", MILEAGE_DAY.format(day),
                        "distance", r2(trips.stream().mapToDouble(Trip::km).sum())));
            }
            return m("status_code", 0, "status_description", "Success", "Report", days);
        });
        secured.put("api/user/uservehiclefuelmonitoring", r -> {
            String note = "Fuel cost is estimated from each vehicle's configured fuel price and mileage.";
            LocalDate from, to;
            try {
                from = LocalDate.parse(r.s("StartDate").substring(0, 10), YMD);
                to = LocalDate.parse(r.s("EndDate").substring(0, 10), YMD);
            } catch (RuntimeException e) {
                return m("StatusCode", 400, "Message", "Invalid date range", "Note", note);
            }
            if (to.isBefore(from)) return m("StatusCode", 400, "Message", "Invalid date range", "Note", note);
            List<Veh> picked = split(r.s("Vehicle")).stream().filter(r.user.vehicles::contains).map(vehicles::get).collect(Collectors.toList());
            List<Veh> configured = picked.stream().filter(v -> v.fuel != null).collect(Collectors.toList());
            List<Object> rows = new ArrayList<>();
            for (LocalDate d = from; !configured.isEmpty() && !d.isAfter(to); d = d.plusDays(1)) {
                double km = 0, cost = 0;
                for (Veh v : configured) {
                    double k = v.on(d, d).stream().mapToDouble(Trip::km).sum();
                    km += k;
                    cost += k / v.fuel.Mileage * v.fuel.FuelCost;
                }
                rows.add(m("Date", FUEL_DAY.format(d), "FuelCost", r2(cost), "Mileage", r2(km)));
            }
            return m("StatusCode", 200, "Message", "Success", "Note", note, "Response", rows,
                    "UnConfiguredVehicles", picked.stream().filter(v -> v.fuel == null).map(v -> v.vrn).collect(Collectors.toList()));
        });
        secured.put("api/user/insertfuelconfiguration", r -> {
            Fuel f = new Fuel();
            f.FuelType = r.s("FuelType");
            try {
                f.FuelCost = Double.parseDouble(r.s("FuelCost"));
                f.Mileage = Double.parseDouble(r.s("Mileage"));
            } catch (NumberFormatException e) {
                f.Mileage = 0;
            }
            List<String> vrns = split(r.s("Vehicles")).stream().filter(r.user.vehicles::contains).collect(Collectors.toList());
            if (f.FuelCost <= 0 || f.Mileage <= 0 || f.FuelType.isEmpty() || vrns.isEmpty())
                return m("StatusCode", 400, "response", m("StatusCode", 400, "Details", "Invalid fuel configuration"));
            for (String vrn : vrns) vehicles.get(vrn).fuel = f;
            return m("StatusCode", 200, "response", m("StatusCode", 200, "Details", "Fuel configuration saved for " + vrns.size() + " vehicle(s)"));
        });

        // Pre info: battery tamper and no-go areas
        secured.put("api/battery_tamper_notices", r -> {
            Veh v = mine(r, "vehicle_id");
            return v == null ? notFound() : m("status_code", 0, "status_description", "Success", "vehid", v.vehid, "notices", v.notices);
        });
        secured.put("api/nogo_areas", r -> {
            Veh v = mine(r, "vehicle_id");
            return v == null ? notFound() : m("status_code", 0, "status_description", "Success",
                    "nogo_areas", m("nogo_selected", v.nogoSelected, "nogo_available", db.nogoAvailable, "vehid", v.vehid));
        });
        secured.put("api/submit_battery", r -> {
            Veh v = mine(r, "vehicle_id");
            if (v == null || !validPeriod(r)) return m("status_code", 1, "status_description", "Notice not added");
            v.notices.add(m("Comments", "Battery tamper expected", "start_datetime", r.s("expected_datetime"), "end_datetime", r.s("return_datetime")));
            return m("status_code", 0, "status_description", "Notice added");
        });
        secured.put("api/submit_nogo", r -> {
            Veh v = mine(r, "vehicle_id");
            if (v == null || !validPeriod(r) || !db.nogoAvailable.contains(r.s("location"))) return m("status_code", 1, "status_description", "No-go area not added");
            v.nogoSelected.add(m("location", r.s("location"), "start_time", r.s("expected_datetime"), "return_time", r.s("return_datetime")));
            return m("status_code", 0, "status_description", "No-go area added");
        });

        // Alerts
        secured.put("api/services/typeget", r -> m("StatusCode", 200, "Message", "Success", "model", db.alertTypes));
        secured.put("api/alertget", r -> {
            int page = Math.max(1, r.i("pageno"));
            List<Object> rows = alerts(r.user).stream().filter(a -> a.type == r.i("typeid"))
                    .sorted(Comparator.comparing((Alert a) -> a.created).thenComparing(a -> a.Id).reversed())
                    .skip((page - 1) * 10L).limit(10).map(this::alert).collect(Collectors.toList());
            return m("StatusCode", rows.isEmpty() ? 404 : 200, "Message", rows.isEmpty() ? "No record found" : "Success", "Response", rows, "UnReadCount", unread(r.user));
        });
        secured.put("api/alertseen", r -> {
            Alert a = alerts(r.user).stream().filter(x -> x.Id == r.i("AlertId")).findFirst().orElse(null);
            if (a != null) seen(a);
            return m("StatusCode", a == null ? 404 : 200, "Message", a == null ? "Alert not found" : "Success", "Response", m("UnReadCount", unread(r.user)));
        });
        secured.put("api/unreadallalerts", r -> {
            for (Alert a : alerts(r.user)) seen(a);
            return m("StatusCode", 200, "Message", "Success", "Count", unread(r.user));
        });

        // Car care services
        secured.put("api/services/detailsget", r -> m("StatusCode", 200, "Message", "Success", "model", db.services.stream()
                .filter(s -> r.user.vehicles.contains(s.VRN) && s.ServiceTypeId == r.i("serviceTypeId") && (r.s("vRN").isEmpty() || r.s("vRN").equals(s.VRN)))
                .sorted(Comparator.comparing((Service s) -> s.Id).reversed()).map(this::service).collect(Collectors.toList())));
        secured.put("api/services/detailsadd", r -> {
            String vrn = r.s("VRN");
            int type = r.i("ServiceTypeId");
            boolean byMileage = r.s("isMileage").equals("true");
            double mileage = byMileage ? Math.max(0, r.i("mileage")) : 0;
            if (!r.user.vehicles.contains(vrn) || db.alertTypes.stream().noneMatch(t -> t.Id == type)) return m("StatusCode", 400, "Details", "Invalid vehicle or service type");
            if (byMileage ? mileage <= 0 : r.s("Duration").isEmpty()) return m("StatusCode", 400, "Details", byMileage ? "Please enter the mileage" : "Please select a duration");
            if (db.services.stream().anyMatch(s -> s.VRN.equals(vrn) && s.ServiceTypeId == type && s.Status.equals("Active")))
                return m("StatusCode", 200, "model", m("Message", "Success", "Details", "Selected service is already active against this vehicle"));
            Service s = new Service();
            LocalDateTime now = LocalDateTime.now();
            s.Id = db.services.stream().mapToInt(x -> x.Id).max().orElse(0) + 1;
            s.VRN = vrn; s.ServiceTypeId = type; s.IsMilage = byMileage; s.Mileage = mileage; s.Status = "Active"; s.CreatedBy = r.user.username;
            s.CreatedOn = MS.format(now);
            s.Duration = ISO.format(byMileage ? now : LocalDateTime.parse(r.s("Duration"), GPS));
            db.services.add(s);
            return m("StatusCode", 200, "model", m("Message", "Success", "Details", "Service activated successfully"));
        });
        secured.put("api/services/detailsdeactivate", r -> {
            Service s = db.services.stream().filter(x -> x.Id == r.i("serviceId") && r.user.vehicles.contains(x.VRN) && x.Status.equals("Active")).findFirst().orElse(null);
            if (s == null) return m("StatusCode", 404, "model", m("Message", "Error", "Details", "Service not found"));
            s.Status = "Inactive"; s.UpdatedBy = r.user.username; s.UpdatedOn = MS.format(LocalDateTime.now());
            return m("StatusCode", 200, "model", m("Message", "Success", "Details", "Service deactivated"));
        });

        secured.put("api/feedback", r -> {
            String text = r.s("feedback");
            if (r.s("feedback_type").isEmpty() || text.length() < 5 || text.length() > 200)
                return m("status_code", 1, "status_description", "Feedback must be 5 to 200 characters");
            db.feedback.add(Map.of("user", r.user.username, "type", r.s("feedback_type"), "text", text, "time", GPS.format(LocalDateTime.now())));
            return m("status_code", 0, "status_description", "Success", "Message", "Thank you for your feedback");
        });
        secured.put("api/dashboard", r -> {
            List<String> on = new ArrayList<>(), off = new ArrayList<>(), idle = new ArrayList<>(), fence = new ArrayList<>(), reporting = new ArrayList<>();
            for (String vrn : r.user.vehicles) {
                Veh v = vehicles.get(vrn);
                Pt p = v.latest();
                if (!v.nogoSelected.isEmpty()) fence.add(vrn);
                if (p == null) continue;
                (p.ign == 1 ? on : off).add(vrn);
                if (p.ign == 1 && p.speed == 0) idle.add(vrn);
                if (p.t.isAfter(LocalDateTime.now().minusHours(24))) reporting.add(vrn);
            }
            int total = r.user.vehicles.size();
            return m("StatusCode", 200, "Vehicles", r.user.vehicles.stream().map(v -> m("vehicles", v)).collect(Collectors.toList()),
                    "Status", m("IgnON", on.size(), "IgnOFF", off.size(), "Idle", idle.size(), "FenceHit", fence.size(), "Total", total),
                    "IgnOnVeh", on, "IgnOffVeh", off, "IdelVeh", idle, "FenceHitVeh", fence, "ReportingVehicles", reporting,
                    "Stats", m("ReportingCount", reporting.size(), "IgnOnCount", on.size(), "IgnOffCount", off.size(), "IdleCount", idle.size(),
                            "FenceHitCount", fence.size(), "TotalCount", total));
        });
    }

    void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            Req r = new Req();
            r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            r.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            r.user = user(sessions.get(r.token));
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement e = body.isBlank() ? null : JsonParser.parseString(body);
            r.b = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "").toLowerCase(Locale.ROOT);
            Handler h = open.get(path);
            if (h == null && secured.containsKey(path) && r.user == null) {
                code = 401;
                reply = m("Message", "Authorization has been denied for this request.");
            } else if (h == null && (h = secured.get(path)) == null) {
                code = 404;
                reply = m("Message", "No such path: " + path);
            } else {
                reply = h.handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 400;
            reply = m("Message", "Bad request: " + e);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    Map<String, Object> trips(Req r, LocalDate from, LocalDate to) {
        Veh v = mine(r, "vehicle_id");
        if (v == null) return notFound();
        List<Object> trips = new ArrayList<>();
        for (Trip t : v.on(from, to)) {
            List<Object> route = new ArrayList<>();
            for (int i = t.pts.size() - 1; i >= 0; i--) {
                Pt p = t.pts.get(i);
                route.add(m("ignition", p.ign, "latitude", p.lat, "longitude", p.lon, "speed", p.speed));
            }
            trips.add(m("distance", r2(t.km()), "duration", t.minutes(), "started", t.started, "stopped", t.stopped,
                    "start_time", TRIP.format(t.start()), "end_time", t.running ? null : TRIP.format(t.end()), "route", route));
        }
        return m("status_code", 0, "status_description", "Success", "trips", trips);
    }

    Map<String, Object> alert(Alert a) {
        boolean web = a.WebRedirection != null && !a.WebRedirection.isEmpty();
        return m("Id", a.Id, "AlertTitle", a.AlertTitle, "AlertText", a.AlertText, "CreatedOn", MS.format(a.created), "IsResponsed", a.read,
                "IsWebRedirection", String.valueOf(web), "WebRedirection", web ? a.WebRedirection : "",
                "Redirection", a.Redirection == null ? "NotificationScreens" : a.Redirection, "VRN", a.VRN, "ServiceType", a.type, "ServiceDetail", 0,
                "ServiceName", typeName(a.type), "AlertFor", a.VRN,
                "CreatedBy", "System", "IsWeb", false, "IsMob", true, "ReponsedBy", a.read ? a.user : null, "ResponsedOn", a.ResponsedOn);
    }

    Map<String, Object> service(Service s) {
        return m("Id", s.Id, "VRN", s.VRN, "ServiceTypeId", s.ServiceTypeId, "IsMilage", s.IsMilage, "Duration", s.Duration, "Mileage", s.Mileage,
                "CreatedOn", s.CreatedOn, "CreatedBy", s.CreatedBy, "UpdatedBy", s.UpdatedBy, "UpdatedOn", s.UpdatedOn, "Status", s.Status,
                "ServiceName", typeName(s.ServiceTypeId));
    }

    String typeName(int id) { return db.alertTypes.stream().filter(t -> t.Id == id).map(t -> t.Name).findFirst().orElse(""); }

    /** Marks the alert read, stamping the time of its first reading. */
    static void seen(Alert a) {
        if (!a.read) { a.read = true; a.ResponsedOn = MS.format(LocalDateTime.now()); }
    }

    User user(String name) { return db.users.stream().filter(u -> u.username.equals(name)).findFirst().orElse(null); }

    Veh mine(Req r, String key) { return r.user.vehicles.contains(r.s(key)) ? vehicles.get(r.s(key)) : null; }

    List<Alert> alerts(User u) { return db.alerts.stream().filter(a -> a.user.equals(u.username)).collect(Collectors.toList()); }

    int unread(User u) { return (int) alerts(u).stream().filter(a -> !a.read).count(); }

    /**
     * The code is only printed to standard output and kept in lastOtp for tests to read. Nothing
     * is sent to the phone number, even though the getotp reply says a code has been sent.
     */
    void otp(String key, String vrn) {
        String code = String.format("%05d", random.nextInt(100000));
        otps.put(key, new String[]{code, vrn});
        lastOtp = code;
        System.out.println("OTP for " + key + " (VRN " + vrn + "): " + code);
    }

    static boolean validPeriod(Req r) {
        try {
            return LocalDateTime.parse(r.s("return_datetime"), ISO).isAfter(LocalDateTime.parse(r.s("expected_datetime"), ISO));
        } catch (RuntimeException e) {
            return false;
        }
    }

    static Map<String, Object> notFound() { return m("status_code", 1, "status_description", "Vehicle not found"); }

    static List<String> split(String s) { return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList()); }

    static LocalDateTime at(String s) {
        String[] p = s.split(" ");
        return LocalDate.now().plusDays(Integer.parseInt(p[0])).atTime(LocalTime.parse(p[1]));
    }

    static double haversine(Pt a, Pt b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static double r2(double d) { return Math.round(d * 100) / 100.0; }

    static DateTimeFormatter f(String pattern) { return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
