package shipserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The data of the ship-data server stand-in (ShipServer): the ships, places, alert and ad settings of its data file,
 * and the accounts with their fleets, which live in memory; a small reader for the client's fleet JSON.
 */
final class ShipData
{
    final List<Ship> ships = new ArrayList<>();
    final List<String[]> places = new ArrayList<>();
    /** Accounts by lower-case user name. */
    final Map<String, User> users = new HashMap<>();
    String[] alert = {"ALERT", "", "", ""};
    String[] ads = {"ADS", "0", "0", "0", "0"};

    /** A SHIP line, its fields in the data file's order; age is minutes since its position, -1 when unknown. */
    static final class Ship
    {
        final String[] fields;
        final long mmsi;
        final int type, age;
        final double lat, lng, course, speed;

        Ship(String[] f)
        {
            this.fields = f;
            mmsi = Long.parseLong(f[1]);
            type = Integer.parseInt(f[5]);
            lat = Double.parseDouble(f[12]);
            lng = Double.parseDouble(f[13]);
            course = Double.parseDouble(f[14]);
            speed = Double.parseDouble(f[16]);
            age = f[21].equals("unknown") ? -1 : Integer.parseInt(f[21]);
        }

        /** Epoch seconds of the position, 0 when unknown. */
        long time(long now)
        {
            return age < 0 ? 0 : now - age * 60L;
        }
    }

    /** An account; its fleet maps a category name to the category. */
    static final class User
    {
        String name, email, password, token = "";
        int contributor;
        long created;
        boolean expired;
        final Map<String, Category> fleet = new LinkedHashMap<>();
    }

    /** A fleet category: its remark and its ships (mmsi -> {name, remark}). */
    static final class Category
    {
        String remark = "";
        final Map<Long, String[]> ships = new LinkedHashMap<>();
    }

    void load(InputStream in) throws IOException
    {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, UTF_8));
        for (String line; (line = r.readLine()) != null; )
        {
            String[] f = line.trim().split("\\|", -1);
            switch (f[0])
            {
                case "SHIP":
                    ships.add(new Ship(f));
                    break;
                case "PLACE":
                    places.add(f);
                    break;
                case "ALERT":
                    alert = f;
                    break;
                case "ADS":
                    ads = f;
                    break;
                default:
                    break;
            }
        }
    }

    Ship find(String mmsi)
    {
        for (Ship s : ships)
        {
            if (String.valueOf(s.mmsi).equals(mmsi)) return s;
        }
        return null;
    }

    User addUser(String name, String email, String password)
    {
        User u = new User();
        u.name = name;
        u.email = email;
        u.password = password;
        u.created = System.currentTimeMillis() / 1000;
        users.put(name.toLowerCase(Locale.ROOT), u);
        return u;
    }

    /** Reads JSON objects (as Map), arrays (as List), strings and numbers (as Double): what a fleet holds. */
    static final class Json
    {
        private final String s;
        private int i;

        Json(String s)
        {
            this.s = s;
        }

        Object value()
        {
            char c = skip();
            if (c == '"') return string();
            if (c != '{' && c != '[')
            {
                int start = i;
                while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
                return Double.valueOf(s.substring(start, i));
            }
            i++;
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            char end = c == '{' ? '}' : ']';
            while (skip() != end)
            {
                if (!map.isEmpty() || !list.isEmpty()) expect(',');
                if (c == '[')
                {
                    list.add(value());
                    continue;
                }
                String key = string();
                expect(':');
                map.put(key, value());
            }
            i++;
            return c == '{' ? map : list;
        }

        private char skip()
        {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        private void expect(char c)
        {
            if (skip() != c) throw new IllegalArgumentException("Expected " + c + " at " + i);
            i++;
        }

        private String string()
        {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; )
            {
                if (c == '\\')
                {
                    c = s.charAt(i++);
                    if (c == 'u')
                    {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    }
                    else if ("bfnrt".indexOf(c) >= 0)
                    {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
    }
}
