// Stand-in for the app's backend (the PlayToFeet server): the api/PlayTwoFeet routes of CustomApi.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;
import backend.Store.Conversation;
import backend.Store.Food;
import backend.Store.Member;
import backend.Store.Message;
import backend.Store.Participant;
import backend.Store.Reading;
import backend.Store.Team;
import backend.Store.User;

import static backend.Store.GSON;

/**
 * The app's own API. Answers are computed from the store: today's baseline from the food, water,
 * sleep and heart-rate logs, per-day chart series, date-windowed food lists, injury reports with
 * their body-map area, and conversations seen only by their participants.
 */
final class PlayTwoFeetApi {
    private static final String P = "api/PlayTwoFeet/";
    private static final int CHART_DAYS = 7;
    private static final String[] BIOMETRICS = {"FirstName", "LastName", "GenderId", "Gender", "Birthdate", "Height", "Weight",
            "OxygenConsumption", "RestingHeartRate", "DateUTC", "DateDTO", "DateCTZ"};
    private final Store s;

    private PlayTwoFeetApi(Store store) {
        s = store;
    }

    static void register(BackendServer server, Store store) {
        PlayTwoFeetApi a = new PlayTwoFeetApi(store);
        server.route("GET", P + "AppVersion/(\\d+)", true, a::appVersion);
        server.route("POST", P + "AndroidException", true, a::androidException);
        server.route("GET", P + "PlayerInvites", false, a::playerInvites);
        server.route("POST", P + "PostPlayerInvite", false, a::postPlayerInvite);
        server.route("POST", P + "SetPassword", false, a::setPassword);
        server.route("GET", P + "Biometrics", false, a::biometrics);
        server.route("POST", P + "Biometrics", false, a::postBiometrics);
        server.route("GET", P + "PlayerTeams", false, r -> Reply.json(a.playerTeams(r.user)));
        server.route("GET", P + "Measurements", false, a::baseline);
        server.route("POST", P + "FoodIntakeMeasurements", false, a::postFoods);
        server.route("POST", P + "FoodIntakeMeasurement", false, a::postFood);
        server.route("POST", P + "DeleteFoodIntakeMeasurement/(\\d+)", false, a::deleteFood);
        server.route("GET", P + "FoodIntakeMeasurementsToday", false, r -> a.foods(r.user, 0, 0));
        server.route("GET", P + "FoodIntakeMeasurementsYesterday", false, r -> a.foods(r.user, 1, 1));
        server.route("GET", P + "FoodIntakeMeasurementsWeek", false, r -> a.foods(r.user, 6, 0));
        server.route("GET", P + "FoodIntakeMeasurements", false, a::caloriesPerDay);
        server.route("POST", P + "Autocomplete", false, a::autocomplete);
        server.route("POST", P + "AllFoods", false, a::allFoods);
        server.route("POST", P + "HydrationMeasurements", false, r -> a.addReading(r, store.water));
        server.route("POST", P + "SleepMeasurements", false, r -> a.addReading(r, store.sleep));
        server.route("GET", P + "SleepMeasurements", false, a::sleepPerDay);
        server.route("POST", P + "StepMeasurements", false, r -> a.addReading(r, store.steps));
        server.route("POST", P + "HeartRateMeasurement", false, r -> a.addReading(r, store.heartRates));
        server.route("GET", P + "HeartRateSummary", false, a::heartRateSummary);
        server.route("POST", P + "StartHeartRateSession", false, a::startSession);
        server.route("POST", P + "HeartRateMeasurements/(\\d+)", false, a::sessionReadings);
        server.route("POST", P + "EndHeartRateSession", false, a::endSession);
        server.route("POST", P + "PolarAccessToken", false, a::polarAccessToken);
        server.route("POST", P + "InjuryReports", false, a::postInjuries);
        server.route("GET", P + "InjuryReports", false, a::injuries);
        server.route("GET", P + "Evaluations", false, a::evaluations);
        server.route("GET", P + "TeamConversations", false, a::conversations);
        server.route("GET", P + "TeamConversation/(\\d+)", false, a::conversation);
        server.route("POST", P + "TeamConversation", false, a::newConversation);
        server.route("POST", P + "TeamConversationMessage/(\\d+)", false, a::postMessage);
        server.route("GET", P + "TeamConversationRecipients/(\\d+)/(\\d+)", false, a::recipients);
        server.route("POST", P + "TeamConversationRecipients/(\\d+)", false, a::postRecipients);
        server.route("POST", P + "LockTeamConversation/(\\d+)", false, a::lock);
        server.route("POST", P + "DeleteTeamConversation/(\\d+)", false, a::delete);
    }

    // App version, crashes, invites, password, biometrics, teams

    private Reply appVersion(Request r) {
        JsonObject version = s.appVersions.get(r.intArg(1));
        return version == null ? Reply.error(404, "No app " + r.intArg(1)) : Reply.json(version);
    }

    private Reply androidException(Request r) {
        JsonObject crash = r.json(JsonObject.class);
        crash.addProperty("UserId", r.user);
        crash.add("DateUTC", GSON.toJsonTree(Store.nowUtc()));
        s.crashes.add(crash);
        return Reply.ok();
    }

    private Reply playerInvites(Request r) {
        JsonArray invites = new JsonArray();
        boolean player = false;
        for (Store.Invite invite : s.invites) {
            if (!invite.UserId.equals(r.user) || invite.IsAccepted != null) continue;
            JsonObject o = GSON.toJsonTree(invite).getAsJsonObject();
            o.remove("UserId");
            o.addProperty("TeamName", s.team(invite.TeamId).Name);
            invites.add(o);
            player = true;
        }
        for (Team t : s.teamsOf(r.user)) player |= t.member(r.user).IsPlayer;
        JsonObject status = new JsonObject();
        status.addProperty("IsPlayer", player);
        status.addProperty("EmailConfirmed", s.user(r.user).EmailConfirmed);
        status.add("PlayerTeams", playerTeams(r.user));
        status.add("PlayerInvites", invites);
        return Reply.json(status);
    }

    /** Accepting or declining closes the caller's open invite; accepting makes the caller a player of its team. */
    private Reply postPlayerInvite(Request r) {
        Store.Invite answer = r.json(Store.Invite.class);
        for (Store.Invite invite : s.invites) {
            if (invite.PlayerInviteId != answer.PlayerInviteId || !invite.UserId.equals(r.user)) continue;
            if (invite.IsAccepted != null) return Reply.error(409, "The invite is already closed.");
            invite.IsAccepted = answer.IsAccepted != null && answer.IsAccepted;
            invite.ClosedDateUTC = answer.ClosedDateUTC == null ? Store.nowUtc() : answer.ClosedDateUTC;
            invite.ClosedDateDTO = answer.ClosedDateDTO == null ? Store.dto(invite.ClosedDateUTC) : answer.ClosedDateDTO;
            invite.ClosedDateCTZ = answer.ClosedDateCTZ;
            Team team = s.team(invite.TeamId);
            if (invite.IsAccepted && team.member(r.user) == null) {
                Member m = new Member();
                m.UserId = r.user;
                m.PlayerId = s.newId();
                m.IsPlayer = true;
                m.IsPlayerActive = true;
                team.Members.add(m);
            }
            return Reply.ok();
        }
        return Reply.error(404, "No such invite.");
    }

    private Reply setPassword(Request r) {
        JsonObject o = r.json(JsonObject.class);
        String password = string(o, "NewPassword");
        if (password == null || password.length() < 6) return Reply.error(400, "The password must have at least 6 characters.");
        if (!password.equals(string(o, "ConfirmPassword"))) return Reply.error(400, "The passwords do not match.");
        User u = s.user(r.user);
        u.Password = password;
        u.EmailConfirmed = true;
        return Reply.ok();
    }

    private Reply biometrics(Request r) {
        JsonObject b = s.user(r.user).Biometrics;
        return b == null ? Reply.none() : Reply.json(b);
    }

    private Reply postBiometrics(Request r) {
        JsonObject posted = r.json(JsonObject.class), b = new JsonObject();
        for (String key : BIOMETRICS) if (posted.has(key)) b.add(key, posted.get(key));
        if (!b.has("DateUTC") || b.get("DateUTC").isJsonNull()) b.add("DateUTC", GSON.toJsonTree(Store.nowUtc()));
        s.user(r.user).Biometrics = b;
        return Reply.ok();
    }

    /** The caller's teams, each with the caller's membership (player id, tokens, roles). */
    private JsonArray playerTeams(String user) {
        JsonArray teams = new JsonArray();
        for (Team t : s.teamsOf(user)) {
            JsonObject o = GSON.toJsonTree(t).getAsJsonObject();
            o.remove("Members");
            for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(t.member(user)).getAsJsonObject().entrySet()) {
                if (!e.getKey().equals("UserId")) o.add(e.getKey(), e.getValue());
            }
            teams.add(o);
        }
        return teams;
    }

    // Baseline and food

    /** Today's totals against the user's targets, and the foods logged most often as favourites. */
    private Reply baseline(Request r) {
        User u = s.user(r.user);
        LocalDate today = LocalDate.now();
        double calories = 0, ounces = 0, minutes = 0, bpm = 0;
        int readings = 0;
        for (Food f : s.foodLog) if (f.user.equals(u.Id) && Store.day(f.DateUTC).equals(today)) calories += totalCalories(f);
        for (Reading w : s.water) if (w.user.equals(u.Id) && Store.day(w.DateUTC).equals(today)) ounces += w.FluidOunces;
        for (Reading z : s.sleep) if (z.user.equals(u.Id) && Store.day(z.DateUTC).equals(today)) minutes += z.Minutes;
        for (Reading h : s.heartRates) {
            if (h.user.equals(u.Id) && Store.day(h.DateUTC).equals(today)) {
                bpm += h.BPM;
                readings++;
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("BaselineCalories", u.BaselineCalories);
        b.addProperty("BaselineHydration", u.BaselineHydration);
        b.addProperty("BaselineSleep", u.BaselineSleep);
        b.addProperty("BaselineHr", u.Biometrics != null && u.Biometrics.has("RestingHeartRate")
                ? u.Biometrics.get("RestingHeartRate").getAsInt() : u.BaselineHr);
        b.addProperty("TotalCalories", calories);
        b.addProperty("TotalBottles", ounces / 16);
        b.addProperty("TotalHoursSleep", minutes / 60);
        b.addProperty("AverageHr", readings == 0 ? 0 : Math.round(bpm / readings * 10) / 10.0);
        b.add("FoodFavorites", favourites(u.Id));
        return Reply.json(b);
    }

    /** Up to five food servings the user logged most often, most recent first among equals. */
    private JsonArray favourites(String user) {
        final Map<String, int[]> counts = new HashMap<>();
        final Map<String, DateTime> last = new HashMap<>();
        Map<String, Food> byKey = new LinkedHashMap<>();
        for (Food f : s.foodLog) {
            if (!f.user.equals(user) || f.IsExternal) continue;
            String key = f.FoodId + "/" + f.ServingId;
            if (!counts.containsKey(key)) counts.put(key, new int[1]);
            counts.get(key)[0]++;
            if (!last.containsKey(key) || f.DateUTC.isAfter(last.get(key))) last.put(key, f.DateUTC);
            byKey.put(key, f);
        }
        List<String> keys = new ArrayList<>(byKey.keySet());
        Collections.sort(keys, new Comparator<String>() {
            public int compare(String a, String b) {
                int byCount = counts.get(b)[0] - counts.get(a)[0];
                return byCount != 0 ? byCount : last.get(b).compareTo(last.get(a));
            }
        });
        JsonArray favourites = new JsonArray();
        for (String key : keys.subList(0, Math.min(5, keys.size()))) {
            Food f = byKey.get(key);
            JsonObject o = new JsonObject();
            o.addProperty("FoodId", f.FoodId);
            o.addProperty("ServingId", f.ServingId);
            o.addProperty("food_name", s.food(f.FoodId).get("food_name").getAsString());
            o.addProperty("serving_description", s.serving(f.FoodId, f.ServingId).get("serving_description").getAsString());
            favourites.add(o);
        }
        return favourites;
    }

    private int totalCalories(Food f) {
        return f.IsExternal ? f.Calories : (int) Math.round(s.serving(f.FoodId, f.ServingId).get("calories").getAsDouble() * f.Servings);
    }

    /** A log entry as the app reads it: name, serving, calories per serving and in total. */
    private JsonObject foodJson(Food f) {
        JsonObject o = GSON.toJsonTree(f).getAsJsonObject();
        int total = totalCalories(f);
        JsonObject serving;
        if (f.IsExternal) {
            // An outside entry counts as one serving of its calories.
            serving = new JsonObject();
            serving.addProperty("serving_id", 0);
            serving.addProperty("serving_description", "1 entry");
            serving.addProperty("calories", f.Calories);
            if (f.FoodName == null) o.addProperty("FoodName", "Calories from other apps");
        } else {
            serving = s.serving(f.FoodId, f.ServingId);
            o.addProperty("FoodName", s.food(f.FoodId).get("food_name").getAsString());
        }
        o.addProperty("Calories", total);
        o.addProperty("CaloriesPerServing", (int) Math.round(serving.get("calories").getAsDouble()));
        o.addProperty("TotalCalories", total);
        o.add("Serving", serving);
        return o;
    }

    private Reply postFoods(Request r) {
        List<Food> foods = r.json(new TypeToken<List<Food>>() {}.getType());
        for (Food f : foods) if (!f.IsExternal && s.serving(f.FoodId, f.ServingId) == null) return unknownServing(f);
        for (Food f : foods) s.addFood(r.user, f);
        return Reply.ok();
    }

    private Reply postFood(Request r) {
        Food f = r.json(Food.class);
        return s.addFood(r.user, f) ? Reply.ok() : unknownServing(f);
    }

    private static Reply unknownServing(Food f) {
        return Reply.error(400, "Food " + f.FoodId + " has no serving " + f.ServingId + ".");
    }

    private Reply deleteFood(Request r) {
        for (Food f : s.foodLog) {
            if (f.FoodIntakeMeasurementId == r.intArg(1) && f.user.equals(r.user)) {
                s.foodLog.remove(f);
                return Reply.ok();
            }
        }
        return Reply.error(404, "No such food intake measurement.");
    }

    /** The caller's entries dated from fromDaysAgo to toDaysAgo days before today (local days), newest first. */
    private Reply foods(String user, int fromDaysAgo, int toDaysAgo) {
        LocalDate from = LocalDate.now().minusDays(fromDaysAgo), to = LocalDate.now().minusDays(toDaysAgo);
        List<Food> found = new ArrayList<>();
        for (Food f : s.foodLog) {
            LocalDate day = Store.day(f.DateUTC);
            if (f.user.equals(user) && !day.isBefore(from) && !day.isAfter(to)) found.add(f);
        }
        Collections.sort(found, new Comparator<Food>() {
            public int compare(Food a, Food b) {
                return b.DateUTC.compareTo(a.DateUTC);
            }
        });
        JsonArray list = new JsonArray();
        for (Food f : found) list.add(foodJson(f));
        return Reply.json(list);
    }

    /** One entry per day of the last week that has food, oldest first: Calories is the day's total. */
    private Reply caloriesPerDay(Request r) {
        TreeMap<LocalDate, JsonObject> days = new TreeMap<>();
        LocalDate first = LocalDate.now().minusDays(CHART_DAYS - 1);
        for (Food f : s.foodLog) {
            LocalDate day = Store.day(f.DateUTC);
            if (!f.user.equals(r.user) || day.isBefore(first)) continue;
            JsonObject o = days.get(day);
            if (o == null) {
                days.put(day, o = new JsonObject());
                o.addProperty("Calories", 0);
                o.add("DateUTC", GSON.toJsonTree(f.DateUTC));
                o.addProperty("DateDTO", f.DateDTO);
                o.addProperty("DateCTZ", f.DateCTZ);
            }
            o.addProperty("Calories", o.get("Calories").getAsInt() + totalCalories(f));
            o.addProperty("TotalCalories", o.get("Calories").getAsInt());
        }
        return Reply.json(GSON.toJsonTree(new ArrayList<>(days.values())));
    }

    /** The single string of an Expression body, whatever its key, or a bare JSON string. */
    private static String expression(Request r) {
        JsonElement e = r.json(JsonElement.class);
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive()) return entry.getValue().getAsString().trim().toLowerCase(Locale.ROOT);
            }
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim().toLowerCase(Locale.ROOT) : "";
    }

    /** Food names that start with the text, then names with a word that starts with it; at most ten. */
    private Reply autocomplete(Request r) {
        String text = expression(r);
        List<String> starts = new ArrayList<>(), words = new ArrayList<>();
        for (JsonElement e : text.isEmpty() ? new JsonArray() : s.foods) {
            String name = e.getAsJsonObject().get("food_name").getAsString();
            String lower = name.toLowerCase(Locale.ROOT);
            if (lower.startsWith(text)) starts.add(name);
            else if (lower.contains(" " + text)) words.add(name);
        }
        starts.addAll(words);
        return Reply.json(starts.subList(0, Math.min(10, starts.size())));
    }

    /** Foods whose name holds every word of the text, with their servings. */
    private Reply allFoods(Request r) {
        String text = expression(r);
        JsonArray found = new JsonArray();
        for (JsonElement e : text.isEmpty() ? new JsonArray() : s.foods) {
            String name = e.getAsJsonObject().get("food_name").getAsString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : text.split("\\s+")) all &= name.contains(word);
            if (all) found.add(e);
        }
        return Reply.json(found);
    }

    // Water, sleep, steps, heart rate

    private Reply addReading(Request r, List<Reading> to) {
        Reading reading = r.json(Reading.class);
        Store.stamp(reading);
        reading.user = r.user;
        // An import (IsExternal) is the day's total from another app: it replaces that day's earlier import.
        if (reading.IsExternal) to.removeIf(old -> old.IsExternal && old.user.equals(r.user) && Store.day(old.DateUTC).equals(Store.day(reading.DateUTC)));
        to.add(reading);
        return Reply.ok();
    }

    /** The caller's readings of the last week grouped by local day, oldest first. */
    private TreeMap<LocalDate, List<Reading>> lastWeek(List<Reading> readings, String user) {
        TreeMap<LocalDate, List<Reading>> days = new TreeMap<>();
        LocalDate first = LocalDate.now().minusDays(CHART_DAYS - 1);
        for (Reading reading : readings) {
            LocalDate day = Store.day(reading.DateUTC);
            if (!reading.user.equals(user) || day.isBefore(first)) continue;
            if (!days.containsKey(day)) days.put(day, new ArrayList<Reading>());
            days.get(day).add(reading);
        }
        return days;
    }

    /** One entry per day with sleep logged: the day's minutes and whole hours. */
    private Reply sleepPerDay(Request r) {
        JsonArray list = new JsonArray();
        for (List<Reading> day : lastWeek(s.sleep, r.user).values()) {
            int minutes = 0;
            for (Reading z : day) minutes += z.Minutes;
            JsonObject o = dated(day.get(day.size() - 1));
            o.addProperty("Minutes", minutes);
            o.addProperty("Hours", Math.round(minutes / 60f));
            list.add(o);
        }
        return Reply.json(list);
    }

    /** One entry per day with readings: the day's average BPM. */
    private Reply heartRateSummary(Request r) {
        JsonArray list = new JsonArray();
        for (List<Reading> day : lastWeek(s.heartRates, r.user).values()) {
            double sum = 0;
            for (Reading h : day) sum += h.BPM;
            JsonObject o = dated(day.get(day.size() - 1));
            o.addProperty("BPM", Math.round(sum / day.size() * 10) / 10.0);
            list.add(o);
        }
        return Reply.json(list);
    }

    private static JsonObject dated(Reading reading) {
        JsonObject o = new JsonObject();
        o.add("DateUTC", GSON.toJsonTree(reading.DateUTC));
        o.addProperty("DateDTO", reading.DateDTO);
        o.addProperty("DateCTZ", reading.DateCTZ);
        o.addProperty("IsExternal", reading.IsExternal);
        return o;
    }

    private Reply startSession(Request r) {
        Store.Session session = new Store.Session();
        JsonObject o = r.json(JsonObject.class);
        session.id = s.newId();
        session.user = r.user;
        session.start = o.has("DateUTC") && !o.get("DateUTC").isJsonNull() ? GSON.fromJson(o.get("DateUTC"), DateTime.class) : Store.nowUtc();
        s.sessions.add(session);
        return Reply.text(String.valueOf(session.id));
    }

    /** The caller's session with that id, or with id 0 the caller's latest open session. */
    private Store.Session session(String user, int id) {
        Store.Session found = null;
        for (Store.Session session : s.sessions) {
            if (!session.user.equals(user)) continue;
            if (id != 0 ? session.id == id : session.end == null) found = session;
        }
        return found;
    }

    private Reply sessionReadings(Request r) {
        Store.Session session = session(r.user, r.intArg(1));
        if (session == null && r.intArg(1) != 0) return Reply.error(404, "No such heart rate session.");
        List<Reading> readings = r.json(new TypeToken<List<Reading>>() {}.getType());
        for (Reading reading : readings) {
            Store.stamp(reading);
            reading.user = r.user;
            reading.session = session == null ? 0 : session.id;
            s.heartRates.add(reading);
        }
        return Reply.ok();
    }

    /** Ends the session and answers its id, or nothing when there is no such session. */
    private Reply endSession(Request r) {
        JsonObject o = r.json(JsonObject.class);
        Store.Session session = session(r.user, o.has("HeartRateSessionId") ? o.get("HeartRateSessionId").getAsInt() : 0);
        if (session == null) return Reply.text("");
        session.end = Store.nowUtc();
        return Reply.text(String.valueOf(session.id));
    }

    /** Keeps the Polar authorization (and TeamSnap token) on the caller's membership of that team. */
    private Reply polarAccessToken(Request r) {
        JsonObject o = r.json(JsonObject.class);
        Team team = s.team(o.has("TeamId") ? o.get("TeamId").getAsInt() : 0);
        if (team == null || team.member(r.user) == null) {
            List<Team> mine = s.teamsOf(r.user);
            if (mine.isEmpty()) return Reply.error(404, "The user is on no team.");
            team = mine.get(0);
        }
        Member m = team.member(r.user);
        m.PolarAccessToken = string(o, "PolarAccessToken");
        if (string(o, "PolarUserId") != null) m.PolarUserId = string(o, "PolarUserId");
        if (string(o, "TeamSnapAccessToken") != null) m.TeamSnapAccessToken = string(o, "TeamSnapAccessToken");
        return Reply.ok();
    }

    // Injury reports and evaluations

    private Reply postInjuries(Request r) {
        List<Store.Injury> reports = r.json(new TypeToken<List<Store.Injury>>() {}.getType());
        for (Store.Injury report : reports) s.addInjury(r.user, report);
        return Reply.ok();
    }

    private Reply injuries(Request r) {
        List<Store.Injury> mine = new ArrayList<>();
        for (Store.Injury report : s.injuries) if (report.user.equals(r.user)) mine.add(report);
        Collections.sort(mine, new Comparator<Store.Injury>() {
            public int compare(Store.Injury a, Store.Injury b) {
                return b.DateUTC.compareTo(a.DateUTC);
            }
        });
        return Reply.json(mine);
    }

    private Reply evaluations(Request r) {
        List<Store.Evaluation> mine = new ArrayList<>();
        for (Store.Evaluation e : s.evaluations) if (e.user.equals(r.user)) mine.add(e);
        Collections.sort(mine, new Comparator<Store.Evaluation>() {
            public int compare(Store.Evaluation a, Store.Evaluation b) {
                return b.DateUTC.compareTo(a.DateUTC);
            }
        });
        return Reply.json(mine);
    }

    // Conversations: a conversation is seen only by its participants (creator and recipients)

    private Conversation visible(int id, String user) {
        for (Conversation c : s.conversations) if (c.id == id && !c.deleted && c.participants.containsKey(user)) return c;
        return null;
    }

    private Reply conversations(Request r) {
        List<Conversation> mine = new ArrayList<>();
        for (Conversation c : s.conversations) if (visible(c.id, r.user) != null) mine.add(c);
        Collections.sort(mine, new Comparator<Conversation>() {
            public int compare(Conversation a, Conversation b) {
                return b.lastActivity().compareTo(a.lastActivity());
            }
        });
        JsonArray list = new JsonArray();
        for (Conversation c : mine) {
            Participant me = c.participants.get(r.user);
            int unread = 0;
            for (Message m : c.messages) if (m.id > me.lastRead && !m.from.equals(r.user)) unread++;
            StringBuilder others = new StringBuilder();
            for (String p : c.participants.keySet()) {
                if (!p.equals(r.user)) others.append(others.length() == 0 ? "" : ", ").append(s.user(p).name());
            }
            Message last = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
            JsonObject o = new JsonObject();
            o.addProperty("TeamConversationId", c.id);
            o.addProperty("LastMessage", last == null ? "" : last.text);
            o.addProperty("LastMessageSentBy", last == null ? "" : s.user(last.from).name());
            o.addProperty("Recipients", others.toString());
            o.addProperty("MessagesUnread", unread);
            o.addProperty("IsCreatedBy", c.createdBy.equals(r.user));
            o.addProperty("IsLocked", c.locked);
            o.add("DateUTC", GSON.toJsonTree(c.lastActivity()));
            list.add(o);
        }
        return Reply.json(list);
    }

    /** The messages, oldest first; reading them marks them read for the caller. */
    private Reply conversation(Request r) {
        JsonArray list = new JsonArray();
        if (r.intArg(1) == 0) return Reply.json(list);
        Conversation c = visible(r.intArg(1), r.user);
        if (c == null) return Reply.error(404, "No such conversation.");
        for (Message m : c.messages) {
            JsonObject o = new JsonObject();
            o.addProperty("TeamMessageId", m.id);
            o.addProperty("TeamConversationId", c.id);
            o.addProperty("Message", m.text);
            o.addProperty("MessageSentBy", s.user(m.from).name());
            o.addProperty("IsUserMessage", m.from.equals(r.user));
            o.add("DateUTC", GSON.toJsonTree(m.utc));
            o.addProperty("DateDTO", m.dto);
            o.addProperty("DateCTZ", m.ctz);
            list.add(o);
        }
        if (!c.messages.isEmpty()) c.participants.get(r.user).lastRead = c.messages.get(c.messages.size() - 1).id;
        return Reply.json(list);
    }

    /** Starts a conversation of the caller with the included recipients; answers its id as text. */
    private Reply newConversation(Request r) {
        JsonObject o = r.json(JsonObject.class);
        String text = string(o, "Message");
        if (text == null || text.trim().isEmpty()) return Reply.error(400, "The message is empty.");
        List<JsonObject> recipients = new ArrayList<>();
        if (o.has("Recipients") && o.get("Recipients").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("Recipients")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("IsIncluded") && p.get("IsIncluded").getAsBoolean()) recipients.add(p);
            }
        }
        Team team = null;
        for (JsonObject p : recipients) {
            Team t = s.team(p.has("TeamId") ? p.get("TeamId").getAsInt() : 0);
            if (team == null && t != null && t.member(r.user) != null) team = t;
        }
        if (team == null) team = s.teamsOf(r.user).isEmpty() ? null : s.teamsOf(r.user).get(0);
        if (team == null) return Reply.error(400, "The user is on no team.");
        Conversation c = new Conversation();
        c.id = s.newId();
        c.teamId = team.TeamId;
        c.createdBy = r.user;
        join(c, r.user);
        for (JsonObject p : recipients) {
            String user = string(p, "UserId");
            if (user != null && team.member(user) != null) join(c, user);
        }
        s.addMessage(c, r.user, text, date(o), string(o, "DateDTO"), string(o, "DateCTZ"));
        s.conversations.add(c);
        return Reply.text(String.valueOf(c.id));
    }

    private static void join(Conversation c, String user) {
        if (c.participants.containsKey(user)) return;
        Participant p = new Participant();
        p.joined = Store.nowUtc();
        c.participants.put(user, p);
    }

    /** Adds to an open conversation of the path's team. */
    private Reply postMessage(Request r) {
        JsonObject o = r.json(JsonObject.class);
        Conversation c = visible(o.has("TeamConversationId") ? o.get("TeamConversationId").getAsInt() : 0, r.user);
        if (c == null) return Reply.error(404, "No such conversation.");
        if (c.teamId != r.intArg(1)) return Reply.error(403, "The conversation is not of team " + r.intArg(1) + ".");
        if (c.locked) return Reply.error(403, "The conversation is locked.");
        String text = string(o, "Message");
        if (text == null || text.trim().isEmpty()) return Reply.error(400, "The message is empty.");
        s.addMessage(c, r.user, text, date(o), string(o, "DateDTO"), string(o, "DateCTZ"));
        return Reply.ok();
    }

    /**
     * The team's members other than the caller, IsIncluded for the conversation's participants.
     * Id 0 (a new conversation) lists the path's team if the caller is on it, else the caller's first team.
     */
    private Reply recipients(Request r) {
        Team team;
        Conversation c = null;
        if (r.intArg(2) != 0) {
            c = visible(r.intArg(2), r.user);
            if (c == null) return Reply.error(404, "No such conversation.");
            team = s.team(c.teamId);
        } else {
            team = s.team(r.intArg(1));
            if (team == null || team.member(r.user) == null) team = s.teamsOf(r.user).isEmpty() ? null : s.teamsOf(r.user).get(0);
            if (team == null) return Reply.error(404, "The user is on no team.");
        }
        JsonArray list = new JsonArray();
        for (Member m : team.Members) {
            if (m.UserId.equals(r.user)) continue;
            User u = s.user(m.UserId);
            Participant p = c == null ? null : c.participants.get(m.UserId);
            JsonObject o = new JsonObject();
            o.addProperty("TeamId", team.TeamId);
            o.addProperty("Name", u.name());
            o.addProperty("UserId", u.Id);
            o.addProperty("FirstName", u.FirstName);
            o.addProperty("LastName", u.LastName);
            o.addProperty("IsIncluded", p != null);
            if (p != null) {
                o.add("JoinDateUTC", GSON.toJsonTree(p.joined.toDate(), Date.class));
                o.add("JoinDateDTO", GSON.toJsonTree(p.joined.toDate(), Date.class));
            }
            list.add(o);
        }
        return Reply.json(list);
    }

    /** The creator sets who takes part: the listed, included team members (and the creator). */
    private Reply postRecipients(Request r) {
        Conversation c = visible(r.intArg(1), r.user);
        if (c == null) return Reply.error(404, "No such conversation.");
        if (!c.createdBy.equals(r.user)) return Reply.error(403, "Only the creator may change the recipients.");
        Team team = s.team(c.teamId);
        Map<String, Participant> kept = new LinkedHashMap<>();
        kept.put(r.user, c.participants.get(r.user));
        for (JsonElement e : r.json(JsonArray.class)) {
            JsonObject p = e.getAsJsonObject();
            String user = string(p, "UserId");
            if (user == null || team.member(user) == null || p.has("IsIncluded") && !p.get("IsIncluded").getAsBoolean()) continue;
            Participant participant = c.participants.get(user);
            if (participant == null) {
                participant = new Participant();
                participant.joined = Store.nowUtc();
            }
            kept.put(user, participant);
        }
        c.participants = kept;
        return Reply.ok();
    }

    private Reply lock(Request r) {
        Conversation c = visible(r.intArg(1), r.user);
        if (c == null) return Reply.error(404, "No such conversation.");
        if (!c.createdBy.equals(r.user)) return Reply.error(403, "Only the creator may lock the conversation.");
        c.locked = true;
        return Reply.ok();
    }

    /** The creator deletes the conversation for everyone; anyone else leaves it. */
    private Reply delete(Request r) {
        Conversation c = visible(r.intArg(1), r.user);
        if (c == null) return Reply.error(404, "No such conversation.");
        if (c.createdBy.equals(r.user)) c.deleted = true;
        else c.participants.remove(r.user);
        return Reply.ok();
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static DateTime date(JsonObject o) {
        return o.has("DateUTC") && !o.get("DateUTC").isJsonNull() ? GSON.fromJson(o.get("DateUTC"), DateTime.class) : null;
    }
}
