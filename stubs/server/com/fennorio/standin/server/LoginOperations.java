package com.fennorio.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor server's sign-in and user operations (business category 0, and the
 * session checks of category -1): log in with e-mail and password (with the e-mailed key of the
 * second step where a user has it on), auto-login of the device's last user, log out, the device's
 * stored login (the native core's local user table), drawer tabs, profile, gadgets, languages, the
 * users' photos (the login's userImageName and REST /adoddle/profileimage, registered in RestPaths).
 * The signed-in user comes as the user profile XML that USP_BO.parseUSPXML reads; a refusal is an
 * AsiteAPIExceptionThrown XML with ERROR_CODE and ERROR_MESSAGE (USP_BO.parseUSPXMLForMDMError).
 */
final class LoginOperations {
    static final String WRONG_LOGIN = "213", INACTIVE_USER = "224", WRONG_KEY = "230", NO_STORED_USER = "216";
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginOperations() {
    }

    static void register(StandInServer server) {
        DataStore store = server.store;
        server.register("0/2/1", true, task -> login(store, task));
        server.register("0/2/3", true, task -> autoLogin(store, task));
        server.register("0/2/5", true, task -> {
            Sessions.close(store, task.sessionId);
            store.remove("logins", l -> task.sessionId != null && task.sessionId.equals(Task.text(l, "aSessionId")));
            return Answer.ok("true");
        });
        server.register("0/2/10", true, task -> {
            JsonObject login = store.first("logins", l -> Task.plain(task.param("userId", "")).equals(Task.text(l, "userId"))
                    && task.param("userCloud", "0").equals(Task.text(l, "userCloud")));
            return Answer.ok(login == null ? "" : login.toString());
        });
        server.register("0/2/11", true, task -> {
            Matcher id = Pattern.compile("<userID>([^<$]*)").matcher(task.param("UserXml", ""));
            if (!id.find())
                return Answer.failed(400, "UserXml names no user");
            saveLogin(store, device(task), id.group(1), task.param("userCloud", "0"), task.param("loginType", "1"),
                    task.param("UserXml"), task.sessionId);
            return Answer.ok("true");
        });
        server.register("0/2/16", true, task -> {
            JsonObject login = store.first("logins", l -> device(task).equals(Task.text(l, "device")));
            return Answer.ok(login == null ? "" : login.toString());
        });
        server.register("0/2/24", true, task -> {
            for (JsonElement detail : JsonParser.parseString(task.param("userDetails", "[]")).getAsJsonArray()) {
                String userId = Task.plain(Task.text(detail.getAsJsonObject(), "userId"));
                String cloud = Task.text(detail.getAsJsonObject(), "userCloud");
                store.remove("logins", l -> userId.equals(Task.text(l, "userId")) && cloud.equals(Task.text(l, "userCloud")));
            }
            return Answer.ok("true");
        });
        server.register("0/2/12", true, task -> {
            // a user whose record names an identity provider signs in there; the others with e-mail and password
            String email = task.param("emailId", "").trim();
            JsonObject user = store.first("users", u -> Task.text(u, "email").equalsIgnoreCase(email) && u.has("ssoIdentityProvider"));
            JsonObject sso = new JsonObject();
            sso.addProperty("ssoEnabled", user != null);
            sso.addProperty("enableCloudLogin", user == null);
            if (user != null) {
                sso.addProperty("ssoIdentityProvider", Task.text(user, "ssoIdentityProvider"));
                sso.addProperty("ssoTargetURL", Task.text(user, "ssoTargetURL"));
            } else {
                sso.addProperty("msgDescription", "Single sign-on is not set up for this user.");
            }
            return Answer.ok(sso);
        });
        server.register("0/2/2", false, task -> Answer.ok("true"));
        server.register("0/2/6", false, task -> {
            // the device's push settings; what a call leaves out (the settings send no token) stays as it was
            JsonObject token = new JsonObject(), old = store.first("deviceTokens", t -> t.get("userId").getAsLong() == task.userId());
            token.addProperty("userId", task.userId());
            token.add("device", old == null ? new JsonObject() : old.getAsJsonObject("device"));
            task.data.entrySet().forEach(field -> token.getAsJsonObject("device").add(field.getKey(), field.getValue()));
            store.remove("deviceTokens", t -> t.get("userId").getAsLong() == task.userId());
            store.add("deviceTokens", token);
            return Answer.ok("true");
        });
        server.register("0/2/14", false, task -> Answer.ok(drawerTabs(store, task)));
        server.register("0/2/15", false, task -> {
            task.user.addProperty("pinnedTabId", task.intParam("tabId", 0));
            store.save("users");
            return Answer.ok("true");
        });
        server.register("0/2/17", false, task -> {
            JsonObject plan = new JsonObject();
            plan.addProperty("userId", idText(task.user));
            plan.addProperty("subscriptionPlanId", task.user.get("subscriptionPlanId").getAsInt());
            plan.addProperty("userSubscriptionId", task.user.get("userSubscriptionId").getAsInt());
            return Answer.ok(plan);
        });
        server.register("0/2/20", false, task -> Answer.ok(profile(store, task.user)));
        server.register("0/2/21", false, task -> {
            for (String field : new String[]{"firstName", "lastName", "screenName", "phoneNo", "jobTitle", "languageId", "timezoneId"})
                if (task.param(field) != null)
                    task.user.addProperty(field, task.param(field));
            if (task.param("timeZone") != null)
                task.user.addProperty("timezoneId", task.param("timeZone"));
            store.save("users");
            return Answer.ok(profile(store, task.user));
        });
        server.register("0/2/22", false, task -> Answer.ok(gadgets(task.user)));
        server.register("0/2/23", false, task -> {
            JsonArray gadgets = gadgets(task.user);
            for (JsonElement gadget : gadgets)
                if (gadget.getAsJsonObject().get("gadgetId").getAsString().equals(task.param("gadgetId")))
                    gadget.getAsJsonObject().addProperty("gadgetName",
                            URLDecoder.decode(task.param("gadgetName", ""), StandardCharsets.UTF_8));
            task.user.add("gadgets", gadgets);
            store.save("users");
            return Answer.ok(gadgets);
        });
        server.register("0/2/25", true, task -> {
            JsonObject locales = new JsonObject();
            locales.add("jsonLocales", store.table("languages"));
            return Answer.ok(locales);
        });
        server.register("0/2/26", false, task -> {
            task.user.addProperty("languageId", task.param("languageId", Task.text(task.user, "languageId")));
            store.save("users");
            return Answer.ok("true");
        });
        server.register("0/2/27", true, task -> Answer.ok(store.first("deviceConfiguration", c -> true)));
        server.register("-1/2/1", false, task -> Answer.ok("true"));
        server.register("-1/2/2", true, task -> {
            // the newest release for the app (releases: versionCode, versionName, releaseNotes,
            // isMandatory, releaseFor) against the version the app says it is
            JsonObject asked = JsonParser.parseString(task.param("releaseDetailsVo", "{}")).getAsJsonObject();
            String releaseFor = Task.text(asked, "releaseFor");
            int current = asked.has("currentVersionCode") ? asked.get("currentVersionCode").getAsInt() : 0;
            JsonObject newest = null;
            for (JsonObject release : store.find("releases", r -> Task.text(r, "releaseFor").equals(releaseFor)))
                if (newest == null || release.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())
                    newest = release;
            JsonObject answer = new JsonObject();
            answer.addProperty("currentVersionCode", String.valueOf(current));
            answer.addProperty("isReleaseAvailable", newest != null && newest.get("versionCode").getAsInt() > current);
            if (newest != null) {
                JsonObject details = new JsonObject();
                details.addProperty("versionName", Task.text(newest, "versionName"));
                details.addProperty("releaseNotes", Task.text(newest, "releaseNotes"));
                details.addProperty("isMandatory", newest.get("isMandatory").getAsBoolean());
                answer.add("latestReleaseDetails", details);
            }
            return Answer.ok(answer);
        });
    }

    /** Checks e-mail and password against the users; a user with the second step on first gets a key by e-mail. */
    private static Answer login(DataStore store, Task task) {
        String email = task.param("emailId", "").trim();
        JsonObject user = store.first("users", u -> Task.text(u, "email").equalsIgnoreCase(email));
        String authKey = task.param("authKey");
        if (authKey != null && !authKey.isEmpty()) {
            String pendingId = task.param("RH_JSessionID", "");
            JsonObject pending = store.first("pendingKeys", p -> pendingId.equals(Task.text(p, "rhJSessionId")));
            if (pending == null || !authKey.equals(Task.text(pending, "key")))
                return Answer.ok(error(WRONG_KEY, "The authentication key is not valid."));
            store.remove("pendingKeys", p -> p == pending);
            long userId = pending.get("userId").getAsLong();
            return signIn(store, task, store.first("users", u -> u.get("userId").getAsLong() == userId));
        }
        if (user == null || !task.param("password", "").equals(Task.text(user, "password")))
            return Answer.ok(error(WRONG_LOGIN, "Invalid email address or password."));
        if (user.has("secondaryAuth") && user.get("secondaryAuth").getAsBoolean()) {
            JsonObject pending = new JsonObject();
            pending.addProperty("rhJSessionId", Long.toHexString(RANDOM.nextLong()).toUpperCase());
            pending.addProperty("userId", user.get("userId").getAsLong());
            pending.addProperty("key", String.format("%06d", RANDOM.nextInt(1000000)));
            store.add("pendingKeys", pending);
            JsonObject mail = new JsonObject();
            mail.addProperty("to", Task.text(user, "email"));
            mail.addProperty("subject", "Your authentication key");
            mail.addProperty("body", "Your authentication key is " + Task.text(pending, "key"));
            store.add("outbox", mail);
            return Answer.ok("<UserSessionProfile><isSecondaryAuthEnabled>true</isSecondaryAuthEnabled>"
                    + element("RH_JSessionID", Task.text(pending, "rhJSessionId")) + "</UserSessionProfile>");
        }
        return signIn(store, task, user);
    }

    /** Signs the device's last user in again, with a new session. */
    private static Answer autoLogin(DataStore store, Task task) {
        JsonObject login = store.first("logins", l -> device(task).equals(Task.text(l, "device")));
        if (login == null)
            return Answer.ok(error(NO_STORED_USER, "No user is signed in on this device."));
        long userId = login.get("userId").getAsLong();
        return signIn(store, task, store.first("users", u -> u.get("userId").getAsLong() == userId));
    }

    private static Answer signIn(DataStore store, Task task, JsonObject user) {
        if (!user.get("isActive").getAsBoolean())
            return Answer.ok(error(INACTIVE_USER, "Your account is not active."));
        JsonObject session = Sessions.open(store, user);
        String xml = userProfileXml(task, user, session);
        saveLogin(store, device(task), user.get("userId").getAsString(), task.param("userCloud", "0"),
                task.param("loginType", "1"), xml, Task.text(session, "aSessionId"));
        Answer answer = Answer.ok(xml);
        answer.filteredProjects = Task.text(user, "projectFilter") == null ? "" : Task.text(user, "projectFilter");
        return answer;
    }

    /** The device's login: the native core kept it in the app's database folder, named by dbPath. */
    private static void saveLogin(DataStore store, String device, String userId, String userCloud, String loginType,
                                  String userXml, String sessionId) {
        store.remove("logins", l -> device.equals(Task.text(l, "device")));
        JsonObject login = new JsonObject();
        login.addProperty("device", device);
        login.addProperty("userId", userId);
        login.addProperty("userCloud", userCloud);
        login.addProperty("loginType", loginType);
        login.addProperty("UserXml", userXml);
        login.addProperty("aSessionId", sessionId);
        store.add("logins", login);
    }

    private static String device(Task task) {
        return task.param("dbPath", "default");
    }

    static String idText(JsonObject record) {
        return record.get("userId").getAsString() + "$$" + Task.text(record, "hash");
    }

    static String userProfileXml(Task task, JsonObject user, JsonObject session) {
        String name = Task.text(user, "firstName") + " " + Task.text(user, "lastName");
        return "<UserSessionProfile>"
                + element("userID", idText(user))
                + element("hUserID", idText(user))
                + element("orgID", Task.text(user, "orgId"))
                + element("org_id", Task.text(user, "orgId") + "$$" + Task.text(user, "hash"))
                + element("tpdOrgID", Task.text(user, "orgId"))
                + element("tpdOrgName", Task.text(user, "orgName"))
                + element("tpdUserID", Task.text(user, "userId"))
                + element("tpdUserName", name)
                + element("userTypeId", Task.text(user, "userTypeId"))
                + element("userSubscriptionId", Task.text(user, "userSubscriptionId"))
                + element("subscriptionPlanId", Task.text(user, "subscriptionPlanId"))
                + element("email", Task.text(user, "email"))
                + element("firstName", Task.text(user, "firstName"))
                + element("screenName", Task.text(user, "screenName"))
                + element("User_Name", name)
                + element("aSessionId", Task.text(session, "aSessionId"))
                + element("RH_JSessionID", Task.text(session, "rhJSessionId"))
                + element("isMultiSessionAllowed", "true")
                + element("canAccessAPI", "true")
                + element("languageId", Task.text(user, "languageId"))
                + element("timezoneId", Task.text(user, "timezoneId"))
                + element("dateFormatforLanguage", Task.text(user, "dateFormat"))
                + element("isActive", Task.text(user, "isActive"))
                + element("secondaryAuth", user.has("secondaryAuth") ? Task.text(user, "secondaryAuth") : "false")
                + element("isSecondaryAuthEnabled", "false")
                + element("userImageName", task.baseUrl + "/adoddle/profileimage/" + Task.text(user, "userId") + ".png?ASessionID=" + Task.text(session, "aSessionId"))
                + "</UserSessionProfile>";
    }

    /** A user's photo: photos/<userId>.png in the data folder, else photos/default.png; none for an unknown user. */
    static byte[] photo(DataStore store, String userId) throws IOException {
        String id = Task.plain(userId).replaceAll("\\..*", "");
        if (store.first("users", u -> u.get("userId").getAsString().equals(id)) == null)
            return null;
        Path own = store.folder().resolve("photos").resolve(id + ".png");
        return Files.readAllBytes(Files.exists(own) ? own : store.folder().resolve("photos/default.png"));
    }

    static String error(String code, String message) {
        return "<AsiteAPIExceptionThrown ERROR_CODE=\"" + code + "\">" + element("ERROR_CODE", code)
                + element("ERROR_MESSAGE", message) + "</AsiteAPIExceptionThrown>";
    }

    /** One element; an empty value leaves it out, as the app's reader would give it the previous text. */
    static String element(String name, String value) {
        if (value == null || value.isEmpty())
            return "";
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    private static JsonArray drawerTabs(DataStore store, Task task) {
        JsonArray tabs = new JsonArray();
        int pinned = task.user.has("pinnedTabId") ? task.user.get("pinnedTabId").getAsInt() : 0;
        for (JsonElement tab : store.table("drawerTabs")) {
            JsonObject item = tab.getAsJsonObject().deepCopy();
            item.addProperty("pinned", item.get("tabId").getAsInt() == pinned);
            tabs.add(item);
        }
        return tabs;
    }

    /** The user's profile as the app's UserProfileVO reads it, with the time zones to pick from. */
    private static JsonObject profile(DataStore store, JsonObject user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", idText(user));
        for (String field : new String[]{"firstName", "lastName", "screenName", "orgName", "phoneNo", "jobTitle", "languageId"})
            profile.addProperty(field, Task.text(user, field));
        profile.addProperty("emailAddress", Task.text(user, "email"));
        profile.addProperty("timeZone", Task.text(user, "timezoneId"));
        profile.add("jsonTimZones", store.table("timeZones"));
        return profile;
    }

    private static JsonArray gadgets(JsonObject user) {
        if (user.has("gadgets"))
            return user.getAsJsonArray("gadgets");
        JsonArray gadgets = new JsonArray();
        String[] names = {"Forms by Location", "Site Activity"};
        for (int i = 0; i < names.length; i++) {
            JsonObject gadget = new JsonObject();
            gadget.addProperty("gadgetId", String.valueOf(i + 1));
            gadget.addProperty("gadgetName", names[i]);
            gadgets.add(gadget);
        }
        return gadgets;
    }
}
