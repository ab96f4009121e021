package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the backend stand-in keeps and has no route to read back (its Store is package-private):
 * for tests that check a post reached the server.
 */
public final class ServerState {
    private ServerState() {
    }

    /** How many step, water ("water") or heart-rate ("heartRates") readings the user has. */
    public static int readings(BackendServer server, String kind, String email) {
        synchronized (server.store) {
            Store s = server.store;
            List<Store.Reading> list = kind.equals("steps") ? s.steps : kind.equals("water") ? s.water
                    : kind.equals("heartRates") ? s.heartRates : s.sleep;
            String user = s.userByEmail(email).Id;
            int n = 0;
            for (Store.Reading r : list) if (r.user.equals(user)) n++;
            return n;
        }
    }

    /** The Polar authorization kept on the user's membership of the team. */
    public static String polarAccessToken(BackendServer server, String email, int teamId) {
        synchronized (server.store) {
            return server.store.team(teamId).member(server.store.userByEmail(email).Id).PolarAccessToken;
        }
    }

    /** The StackTrace texts of the crash reports received. */
    public static List<String> crashes(BackendServer server) {
        synchronized (server.store) {
            List<String> traces = new ArrayList<>();
            for (JsonObject crash : server.store.crashes) traces.add(crash.get("StackTrace").getAsString());
            return traces;
        }
    }
}
