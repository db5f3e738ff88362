// Local stand-in of the sign-in service, for tests and the start command: the ticket chain
// (TGT in a form action, service tickets as whole bodies, proxyValidate), the hospital infos before
// and after choosing a hospital, get-login-info, and which doctor a request belongs to.
// No real security: it accepts the accounts of the loaded data.
//
// Session: infosAfterSelectHospital.do (the last step of every login, auto-login and hospital
// choice) answers Set-Cookie HBDSESSION=<id>, bound to the account and the chosen hospital/office.
// A REST call belongs to the doctor of its HBDSESSION cookie, else of its CASTGC cookie (the TGT
// the app sets itself, renewed by FreshService); with neither it gets HTTP 401.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SignIn {

    private final CaseStore store;
    private final Map<String, String> tgts = new HashMap<>();        // TGT -> username
    private final Map<String, String> tickets = new HashMap<>();     // service ticket -> username
    private final Map<String, String[]> sessions = new HashMap<>();  // session -> username, hospitalId, officeId
    private int seq;

    SignIn(CaseStore store) {
        this.store = store;
    }

    LocalServer.Resp handle(LocalServer.Req r) {
        String p = r.path;
        if (p.equals("/v1/tickets")) {
            CaseStore.Doctor d = store.doctors.get(r.form.get("username"));
            if (d == null || !d.password.equals(r.form.get("password"))) {
                return LocalServer.Resp.text(400, "400 Bad Request: authentication failed");
            }
            String tgt = "TGT-" + (++seq) + "-" + Long.toHexString(System.nanoTime());
            tgts.put(tgt, d.username);
            // The TGT reaches the client only through the form action in this HTML body; no
            // Location header is set, unlike the CAS REST API, which also returns the TGT URL in
            // Location.
            String html = "<!DOCTYPE HTML><html><head><title>201 Created</title></head><body><h1>TGT Created</h1>"
                    + "<form action=\"" + store.base + "/v1/tickets/" + tgt + "\" method=\"POST\">Service:"
                    + "<input type=\"text\" name=\"service\" value=\"\"><br><input type=\"submit\" value=\"Submit\">"
                    + "</form></body></html>";
            return new LocalServer.Resp(201, "text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (p.startsWith("/v1/tickets/")) {
            String user = tgts.get(p.substring("/v1/tickets/".length()));
            if (user == null) return LocalServer.Resp.text(400, "400 Bad Request: unknown ticket");
            String st = "ST-" + (++seq) + "-" + Long.toHexString(System.nanoTime());
            tickets.put(st, user);
            return LocalServer.Resp.text(200, st);
        }
        // A service ticket stays in the map after it is validated, and the service parameter is
        // never checked. One ticket therefore works any number of times and for any service,
        // unlike CAS, where a service ticket is single-use and bound to its service.
        CaseStore.Doctor byTicket = store.doctors.get(tickets.get(r.query.get("ticket")));
        if (p.equals("/proxyValidate")) {
            String xml = byTicket == null
                    ? "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'><cas:authenticationFailure code='INVALID_TICKET'>"
                    + "ticket not recognized</cas:authenticationFailure></cas:serviceResponse>"
                    : "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'><cas:authenticationSuccess><cas:user>"
                    + byTicket.accountId + "</cas:user></cas:authenticationSuccess></cas:serviceResponse>";
            return new LocalServer.Resp(200, "text/xml;charset=UTF-8", xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (p.equals("/client/infosBeforSelectHospital.do")) {
            if (byTicket == null) return LocalServer.Resp.text(401, "401 Unauthorized");
            List<Object> hospitals = new ArrayList<>();
            List<Object> offices = new ArrayList<>();
            for (JsonElement e : byTicket.hospitals) {
                JsonObject h = e.getAsJsonObject();
                long hid = h.get("hospitalId").getAsLong();
                hospitals.add(CaseStore.m("hospitalId", hid, "parentHospitalId", h.has("parentHospitalId") ? h.get("parentHospitalId").getAsLong() : hid,
                        "hospitalName", h.get("hospitalName").getAsString()));
                if (h.has("offices")) {
                    for (JsonElement o : h.getAsJsonArray("offices")) {
                        JsonObject of = o.getAsJsonObject();
                        offices.add(CaseStore.m("officeId", of.get("officeId").getAsLong(), "hospitalId", hid,
                                "officeName", of.get("officeName").getAsString(),
                                "officeSpell", of.has("officeSpell") ? of.get("officeSpell").getAsString() : ""));
                    }
                }
            }
            return LocalServer.Resp.json(200, CaseStore.m("workingHospitals", hospitals, "workingOffices", offices));
        }
        if (p.equals("/client/infosAfterSelectHospital.do")) {
            if (byTicket == null) return LocalServer.Resp.text(401, "401 Unauthorized");
            String sid = "S" + (++seq) + Long.toHexString(System.nanoTime());
            sessions.put(sid, new String[]{byTicket.username, r.form.get("hospitalId"), r.form.get("officeId")});
            LocalServer.Resp resp = LocalServer.Resp.json(200, CaseStore.m("status", 0, "msg", ""));
            resp.cookies.add("HBDSESSION=" + sid + "; Path=/");
            return resp;
        }
        if (p.equals("/restful/user/get-login-info.htm")) {
            return loginInfo(r);
        }
        return LocalServer.Resp.text(404, "404 Not Found");
    }

    CaseStore.Doctor doctorOf(LocalServer.Req r) {
        String[] s = sessions.get(r.cookies.get("HBDSESSION"));
        String user = s != null ? s[0] : tgts.get(r.cookies.get("CASTGC"));
        return user == null ? null : store.doctors.get(user);
    }

    /** The doctor, the hospital and office chosen (hid cookie, else the session's), and HBD2. */
    private LocalServer.Resp loginInfo(LocalServer.Req r) {
        CaseStore.Doctor d = doctorOf(r);
        if (d == null) return LocalServer.Resp.text(401, "401 Unauthorized");
        String[] s = sessions.get(r.cookies.get("HBDSESSION"));
        String hid = s != null ? s[1] : null, oid = s != null ? s[2] : null;
        String hidCookie = r.cookies.get("hid");
        if (hidCookie != null && hidCookie.contains("_")) {
            hid = hidCookie.substring(0, hidCookie.indexOf('_'));
            oid = hidCookie.substring(hidCookie.indexOf('_') + 1);
        }
        String hospitalName = "", officeName = "", parentId = hid;
        for (JsonElement e : d.hospitals) {
            JsonObject h = e.getAsJsonObject();
            if (!h.get("hospitalId").getAsString().equals(hid)) continue;
            hospitalName = h.get("hospitalName").getAsString();
            if (h.has("parentHospitalId")) parentId = h.get("parentHospitalId").getAsString();
            if (h.has("offices")) {
                for (JsonElement o : h.getAsJsonArray("offices")) {
                    if (o.getAsJsonObject().get("officeId").getAsString().equals(oid)) {
                        officeName = o.getAsJsonObject().get("officeName").getAsString();
                    }
                }
            }
        }
        return LocalServer.Resp.json(200, CaseStore.m("status", 0, "msg", "", "data", CaseStore.m(
                "staffId", d.staffId, "accountId", d.accountId, "userName", d.doctorName,
                "loginHospitalId", hid, "parentHospitalId", parentId, "officeId", oid,
                "loginHospitalName", hospitalName, "parentHospitalName", hospitalName, "officeName", officeName,
                "doctorType", CaseStore.m("HBD2", d.hbd2))));
    }
}
