package stubs.ops;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * The school bus: what parents and teachers follow (SchoolBusBcStationActivity, the track
 * map, photos, lines, run reports, speeding and riding records) and what the bus staff's screens
 * record on board (WebService_School_Car from SchoolTabActivity's tabs).
 *
 * Records "busLines": {id, schoolId, code, name, start, end, direction ("0" to school, "1" home),
 * vehicleId, speedLimit (km/h), driver, driverMobile, driverTel, driverIcon, teacherId (the
 * teacher on board), seats, stops: [{id, name, lng, lat}] in the order the bus calls}.
 * "busRiders": {studentId, lineId, stopId (where the student gets on, or off on a line home),
 * cardNumber (the card reader's number, decimal), msgType}. "busRuns", one per line and day:
 * {id, lineId, date (yyyy-MM-dd), stops: [{stopId, in, out}], cards: [{studentId, upStop, up,
 * downStop, down}], gps: [{time, lng, lat, speed}]}, all times yyyy-MM-dd HH:mm:ss. "busPhotos":
 * {lineId, date, path}. A run is over the limit when one of its GPS speeds is above the line's
 * speedLimit.
 */
public class BusOps {

	static final String LINES = "busLines", RIDERS = "busRiders", RUNS = "busRuns", PHOTOS = "busPhotos";
	/** a stop time not yet recorded (the app takes a time for one only when it holds ":") */
	static final String NO_TIME = "无";

	public static void register() {
		Soap.add(Soap.ASMX, "getFlockListT_VehicleLineInfo", BusOps::lines);
		Soap.add(Soap.ASMX, "get_Stop_Name_Date_New", BusOps::stopTimes);
		Soap.add(Soap.ASMX, "get_Student_IsDown", BusOps::ridersState);
		Soap.add(Soap.ASMX, "getGPSList", BusOps::track);
		Soap.add(Soap.ASMX, "get_tude", BusOps::positions);
		Soap.add(Soap.ASMX, "GetBusPhotoPaginationInfo", BusOps::photos);
		Soap.add(Soap.ASMX, "getVehicleLineTimesList", BusOps::lineDetails);
		Soap.add(Soap.ASMX, "getGradeClassInfoList", BusOps::gradesAndClasses);
		Soap.add(Soap.ASMX, "getStudentInfoList", BusOps::studentsOfClass);
		Soap.add(Soap.ASMX, "getStudentName", BusOps::rides);
		Soap.add(Soap.ASMX, "getOpenCoverList", BusOps::runReports);
		Soap.add(Soap.ASMX, "getOpenCover_New", BusOps::speeds);
		Soap.add(Soap.ASMX, "getOpenSpeedCover", BusOps::speeding);
		Soap.add(Soap.BUS, "read_school_car_line", BusOps::linesOfTeacher);
		Soap.add(Soap.BUS, "read_school_car_station", BusOps::stopsOfLine);
		Soap.add(Soap.BUS, "create_school_car_newcar", BusOps::newRun);
		Soap.add(Soap.BUS, "read_school_car_arrivein", c -> stopTime(c, "in"));
		Soap.add(Soap.BUS, "read_school_car_arriveout", c -> stopTime(c, "out"));
		Soap.add(Soap.BUS, "read_school_car_cardup", BusOps::cardUp);
		Soap.add(Soap.BUS, "read_school_car_carddown", BusOps::cardDown);
		Soap.add(Soap.BUS, "read_school_car_student", BusOps::ridersOfLine);
		Soap.add(Soap.BUS, "read_school_car_station_data", BusOps::busData);
		Soap.add(Soap.BUS, "read_school_car_speeding", BusOps::speedingOfTeacher);
	}

	// ---------------------------------------------------------------- records

	static String p(Soap.Call c, String name) {
		String v = c.get(name);
		return v == null ? "" : v.trim();
	}

	/** A date or time as the records hold it: "/" written as "-". */
	static String norm(String time) {
		return time.trim().replace('/', '-');
	}

	static JSONObject line(Store s, String id) {
		for (JSONObject o : s.records(LINES))
			if (o.optString("id").equals(id))
				return o;
		return null;
	}

	static List<JSONObject> linesOfSchool(Store s, String schoolId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : s.records(LINES))
			if (o.optString("schoolId").equals(schoolId))
				out.add(o);
		return out;
	}

	static JSONArray stops(JSONObject line) {
		JSONArray a = line.optJSONArray("stops");
		return a == null ? new JSONArray() : a;
	}

	static String stopName(JSONObject line, String stopId) {
		JSONArray a = stops(line);
		for (int i = 0; i < a.length(); i++)
			if (a.optJSONObject(i).optString("id").equals(stopId))
				return a.optJSONObject(i).optString("name");
		return "";
	}

	static JSONObject run(Store s, String lineId, String date) {
		for (JSONObject o : s.records(RUNS))
			if (o.optString("lineId").equals(lineId) && o.optString("date").equals(date))
				return o;
		return null;
	}

	static JSONObject runById(Store s, String id) {
		for (JSONObject o : s.records(RUNS))
			if (o.optString("id").equals(id))
				return o;
		return null;
	}

	static JSONArray list(JSONObject o, String key) throws Exception {
		if (o.optJSONArray(key) == null)
			o.put(key, new JSONArray());
		return o.getJSONArray(key);
	}

	/** The GPS sample of the run with the highest speed; null when it has none. */
	static JSONObject fastest(JSONObject run) {
		JSONObject best = null;
		JSONArray g = run.optJSONArray("gps");
		for (int i = 0; g != null && i < g.length(); i++)
			if (best == null || g.optJSONObject(i).optDouble("speed", 0) > best.optDouble("speed", 0))
				best = g.optJSONObject(i);
		return best;
	}

	static boolean overLimit(JSONObject line, JSONObject run) {
		JSONObject f = fastest(run);
		return f != null && f.optDouble("speed", 0) > line.optDouble("speedLimit", Double.MAX_VALUE);
	}

	/** The runs of the school's lines (or of one line, unless lineId is "" or "0") between two dates. */
	static List<JSONObject> runs(Store s, String schoolId, String lineId, String from, String to) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : s.records(RUNS)) {
			JSONObject l = line(s, r.optString("lineId"));
			String d = r.optString("date");
			if (l != null && l.optString("schoolId").equals(schoolId)
					&& (lineId.length() == 0 || lineId.equals("0") || lineId.equals(l.optString("id")))
					&& d.compareTo(from) >= 0 && d.compareTo(to) <= 0)
				out.add(r);
		}
		return out;
	}

	static String minusDays(String date, int days) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(f.parse(date));
		c.add(Calendar.DAY_OF_MONTH, -days);
		return f.format(c.getTime());
	}

	static String speed(JSONObject sample) {
		double v = sample.optDouble("speed", 0);
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	static String names(List<Store.User> users) {
		StringBuilder b = new StringBuilder();
		for (Store.User u : users)
			b.append(b.length() > 0 ? "、" : "").append(u.myName);
		return b.toString();
	}

	static List<Store.User> riders(Store s, String lineId) {
		List<Store.User> out = new ArrayList<Store.User>();
		for (JSONObject r : s.records(RIDERS))
			if (r.optString("lineId").equals(lineId) && s.user(r.optString("studentId")) != null)
				out.add(s.user(r.optString("studentId")));
		return out;
	}

	// ---------------------------------------------------------------- following the bus

	/** getFlockListT_VehicleLineInfo(SchoolId): lineId!@#lineName per line of the school. */
	static String lines(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			StringBuilder b = new StringBuilder();
			for (JSONObject l : linesOfSchool(s, p(c, "SchoolId")))
				b.append(Fmt.rec(l.optString("id"), l.optString("name")));
			return b.toString();
		}
	}

	/**
	 * get_Stop_Name_Date_New(VehicleLineID, ArrivalTime = yyyy-MM-dd): the line's stops in order,
	 * each "stopId,name,in---out^@@^" with the times the day's run recorded (else 无), then "$%^"
	 * (the app reads an answer only when it holds "$", and drops the last piece).
	 */
	static String stopTimes(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			JSONObject l = line(s, p(c, "VehicleLineID"));
			if (l == null)
				return "";
			JSONObject run = run(s, l.optString("id"), norm(p(c, "ArrivalTime")));
			StringBuilder b = new StringBuilder();
			JSONArray a = stops(l);
			for (int i = 0; i < a.length(); i++) {
				JSONObject stop = a.optJSONObject(i), t = null;
				JSONArray times = run == null ? null : run.optJSONArray("stops");
				for (int j = 0; times != null && j < times.length(); j++)
					if (times.optJSONObject(j).optString("stopId").equals(stop.optString("id")))
						t = times.optJSONObject(j);
				String in = t == null ? "" : t.optString("in"), out = t == null ? "" : t.optString("out");
				b.append(stop.optString("id")).append(',').append(stop.optString("name")).append(',')
						.append(in.length() > 0 ? in : NO_TIME).append("---").append(out.length() > 0 ? out : NO_TIME)
						.append("^@@^");
			}
			return b.append(Fmt.RECORD).toString();
		}
	}

	/** A rider's state on the day's run: 未上车 (no card read), 已经上车 (on board) or 已经下车 (got off). */
	static String state(JSONObject run, String studentId) {
		String state = "未上车";
		JSONArray cards = run == null ? null : run.optJSONArray("cards");
		for (int i = 0; cards != null && i < cards.length(); i++) {
			JSONObject card = cards.optJSONObject(i);
			if (card.optString("studentId").equals(studentId))
				state = card.optString("down").length() > 0 ? "已经下车" : "已经上车";
		}
		return state;
	}

	/** get_Student_IsDown("UpVehicleLineID ", DataTime): studentId!@#name!@#className!@#state per rider. */
	static String ridersState(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			String lineId = p(c, "UpVehicleLineID");
			JSONObject run = run(s, lineId, norm(p(c, "DataTime")));
			StringBuilder b = new StringBuilder();
			for (Store.User u : riders(s, lineId)) {
				Store.SchoolClass k = s.schoolClass(u.classId);
				b.append(Fmt.rec(u.id, u.myName, k == null ? "" : k.name, state(run, u.id)));
			}
			return b.toString();
		}
	}

	/** getGPSList(VehicleLineID, dateTime, type): longitude!@#latitude of the day's run, in time order. */
	static String track(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			JSONObject run = run(s, p(c, "VehicleLineID"), norm(p(c, "dateTime")));
			JSONArray g = run == null ? null : run.optJSONArray("gps");
			StringBuilder b = new StringBuilder();
			for (int i = 0; g != null && i < g.length(); i++)
				b.append(Fmt.rec(g.optJSONObject(i).optString("lng"), g.optJSONObject(i).optString("lat")));
			return b.toString();
		}
	}

	/** get_tude(SchoolId, DataTime, Type): lineId!@#longitude!@#latitude of each bus's last GPS point that day. */
	static String positions(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			String date = norm(p(c, "DataTime"));
			StringBuilder b = new StringBuilder();
			for (JSONObject run : runs(s, p(c, "SchoolId"), "", date, date)) {
				JSONArray g = run.optJSONArray("gps");
				if (g != null && g.length() > 0) {
					JSONObject last = g.optJSONObject(g.length() - 1);
					b.append(Fmt.rec(run.optString("lineId"), last.optString("lng"), last.optString("lat")));
				}
			}
			return b.toString();
		}
	}

	/** GetBusPhotoPaginationInfo(VehicleLineID, datetime, SchoolId): the day's photo paths, each ended by "!". */
	static String photos(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			String lineId = p(c, "VehicleLineID"), date = norm(p(c, "datetime"));
			StringBuilder b = new StringBuilder();
			for (JSONObject o : s.records(PHOTOS))
				if (o.optString("lineId").equals(lineId) && o.optString("date").equals(date))
					b.append(o.optString("path")).append('!');
			return b.toString();
		}
	}

	/**
	 * getVehicleLineTimesList(school_ID, dateTime): the school's lines (each runs every school day):
	 * id!@#name!@#start!@#end!@#direction!@#speed limit!@#driver!@#teacher!@#stops!@#riders.
	 */
	static String lineDetails(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			StringBuilder b = new StringBuilder();
			for (JSONObject l : linesOfSchool(s, p(c, "school_ID"))) {
				Store.User t = s.user(l.optString("teacherId"));
				StringBuilder stops = new StringBuilder();
				JSONArray a = stops(l);
				for (int i = 0; i < a.length(); i++)
					stops.append(i > 0 ? "、" : "").append(a.optJSONObject(i).optString("name"));
				b.append(Fmt.rec(l.optString("id"), l.optString("name"), l.optString("start"), l.optString("end"),
						"1".equals(l.optString("direction")) ? "放学" : "上学", l.optString("speedLimit") + "km/h",
						l.optString("driver"), t == null ? "" : t.myName, stops.toString(),
						names(riders(s, l.optString("id")))));
			}
			return b.toString();
		}
	}

	/** getGradeClassInfoList(school_ID): gradeName!@#className,..!@#gradeId!@#classId,.. per grade with classes. */
	static String gradesAndClasses(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			String school = p(c, "school_ID");
			StringBuilder b = new StringBuilder();
			for (JSONObject g : s.records("grades")) {
				if (!g.optString("schoolId").equals(school))
					continue;
				StringBuilder names = new StringBuilder(), ids = new StringBuilder();
				for (Store.SchoolClass k : s.classesOfSchool(school))
					if (g.optString("name").equals(k.grade)) {
						names.append(names.length() > 0 ? "," : "").append(k.name);
						ids.append(ids.length() > 0 ? "," : "").append(k.id);
					}
				if (ids.length() > 0)
					b.append(Fmt.rec(g.optString("name"), names.toString(), g.optString("id"), ids.toString()));
			}
			return b.toString();
		}
	}

	/** getStudentInfoList(school_ID, S_GradeId, c_Class): studentId!@#name of the class's students. */
	static String studentsOfClass(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			StringBuilder b = new StringBuilder();
			for (Store.User u : s.studentsOfClass(p(c, "c_Class")))
				b.append(Fmt.rec(u.id, u.myName));
			return b.toString();
		}
	}

	/**
	 * getStudentName(StudentID, dateTime): the student's rides that day:
	 * name!@#up time!@#line!@#up stop!@#up time[!@#down stop!@#down time].
	 */
	static String rides(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			Store.User u = s.user(p(c, "StudentID"));
			String date = norm(p(c, "dateTime"));
			StringBuilder b = new StringBuilder();
			for (JSONObject run : s.records(RUNS)) {
				JSONObject l = line(s, run.optString("lineId"));
				JSONArray cards = run.optJSONArray("cards");
				if (u == null || l == null || !run.optString("date").equals(date))
					continue;
				for (int i = 0; cards != null && i < cards.length(); i++) {
					JSONObject card = cards.optJSONObject(i);
					if (!card.optString("studentId").equals(u.id) || card.optString("up").length() == 0)
						continue;
					if (card.optString("down").length() > 0)
						b.append(Fmt.rec(u.myName, card.optString("up"), l.optString("name"),
								stopName(l, card.optString("upStop")), card.optString("up"),
								stopName(l, card.optString("downStop")), card.optString("down")));
					else
						b.append(Fmt.rec(u.myName, card.optString("up"), l.optString("name"),
								stopName(l, card.optString("upStop")), card.optString("up")));
				}
			}
			return b.toString();
		}
	}

	/**
	 * getOpenCoverList(SchoolId, VehicleLineID ("0" all), dateTime, IsSpeed ("True" only runs over
	 * the limit, "False" only the others, else all), topNum): the day's runs,
	 * date!@#line!@#flag ("0" over the limit, "1" not)!@#top speed!@#lineId.
	 */
	static String runReports(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			String date = norm(p(c, "dateTime")), speeding = p(c, "IsSpeed");
			int top = Integer.parseInt(p(c, "topNum").length() > 0 ? p(c, "topNum") : "10");
			StringBuilder b = new StringBuilder();
			for (JSONObject run : runs(s, p(c, "SchoolId"), p(c, "VehicleLineID"), date, date)) {
				JSONObject l = line(s, run.optString("lineId"));
				boolean over = overLimit(l, run);
				if ("True".equalsIgnoreCase(speeding) && !over || "False".equalsIgnoreCase(speeding) && over)
					continue;
				if (top-- <= 0)
					break;
				JSONObject f = fastest(run);
				b.append(Fmt.rec(date, l.optString("name"), over ? "0" : "1", f == null ? "0" : speed(f), l.optString("id")));
			}
			return b.toString();
		}
	}

	/** getOpenCover_New(VehicleLineID, datetime): the day's speeds, each "speed,time!@#$%^", in time order. */
	static String speeds(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			JSONObject run = run(s, p(c, "VehicleLineID"), norm(p(c, "datetime")));
			JSONArray g = run == null ? null : run.optJSONArray("gps");
			StringBuilder b = new StringBuilder();
			for (int i = 0; g != null && i < g.length(); i++)
				b.append(speed(g.optJSONObject(i))).append(',').append(g.optJSONObject(i).optString("time"))
						.append("!@#$%^");
			return b.toString();
		}
	}

	/**
	 * getOpenSpeedCover(SchoolId, dateTime, VehicleLineID ("0" all), topNum): the runs over the
	 * limit in the week that ends on dateTime, newest first:
	 * line!@#driver!@#time of the top speed!@#top speed.
	 */
	static String speeding(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			String date = norm(p(c, "dateTime"));
			List<JSONObject> runs = runs(s, p(c, "SchoolId"), p(c, "VehicleLineID"), minusDays(date, 6), date);
			Collections.sort(runs, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("date").compareTo(a.optString("date"));
				}
			});
			int top = Integer.parseInt(p(c, "topNum").length() > 0 ? p(c, "topNum") : "10");
			StringBuilder b = new StringBuilder();
			for (JSONObject run : runs) {
				JSONObject l = line(s, run.optString("lineId"));
				if (overLimit(l, run) && top-- > 0) {
					JSONObject f = fastest(run);
					b.append(Fmt.rec(l.optString("name"), l.optString("driver"), f.optString("time"), speed(f)));
				}
			}
			return b.toString();
		}
	}

	// ---------------------------------------------------------------- on board

	/** read_school_car_line(TeacherID): id!@#code!@#start!@#end!@#direction!@#vehicleId of the teacher's lines. */
	static String linesOfTeacher(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			StringBuilder b = new StringBuilder();
			for (JSONObject l : s.records(LINES))
				if (l.optString("teacherId").equals(p(c, "TeacherID")))
					b.append(Fmt.rec(l.optString("id"), l.optString("code"), l.optString("start"), l.optString("end"),
							l.optString("direction"), l.optString("vehicleId")));
			return b.toString();
		}
	}

	/** read_school_car_station(VehicleLineID): stopId!@#lineId!@#name!@#lng!@#lat!@#code!@#order per stop. */
	static String stopsOfLine(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			JSONObject l = line(s, p(c, "VehicleLineID"));
			StringBuilder b = new StringBuilder();
			JSONArray a = l == null ? new JSONArray() : stops(l);
			for (int i = 0; i < a.length(); i++) {
				JSONObject stop = a.optJSONObject(i);
				b.append(Fmt.rec(stop.optString("id"), l.optString("id"), stop.optString("name"),
						stop.optString("lng"), stop.optString("lat"), l.optString("code"), String.valueOf(i + 1)));
			}
			return b.toString();
		}
	}

	/** create_school_car_newcar(VehicleLineID): the id of the line's run today, made when there is none yet. */
	static String newRun(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject l = line(s, p(c, "VehicleLineID"));
			if (l == null)
				return "";
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			JSONObject run = run(s, l.optString("id"), today);
			if (run == null) {
				run = new JSONObject().put("id", s.newId()).put("lineId", l.optString("id")).put("date", today)
						.put("stops", new JSONArray()).put("cards", new JSONArray()).put("gps", new JSONArray());
				s.records(RUNS).add(run);
			}
			return Fmt.rec(run.optString("id"));
		}
	}

	/** read_school_car_arrivein / arriveout(StopID, VehicleLineTimes = run id, curdate): the bus reached or left a stop. */
	static String stopTime(Soap.Call c, String which) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject run = runById(s, p(c, "VehicleLineTimes"));
			if (run == null)
				return "0";
			JSONArray times = list(run, "stops");
			JSONObject t = null;
			for (int i = 0; i < times.length(); i++)
				if (times.optJSONObject(i).optString("stopId").equals(p(c, "StopID")))
					t = times.optJSONObject(i);
			if (t == null)
				times.put(t = new JSONObject().put("stopId", p(c, "StopID")));
			t.put(which, norm(p(c, "curdate")));
			return "1";
		}
	}

	/** read_school_car_cardup(StudentID, StopID, VehicleLineTimes = run id, curdate): a student got on. */
	static String cardUp(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject run = runById(s, p(c, "VehicleLineTimes"));
			if (run == null || s.user(p(c, "StudentID")) == null)
				return "0";
			list(run, "cards").put(new JSONObject().put("studentId", p(c, "StudentID")).put("upStop", p(c, "StopID"))
					.put("up", norm(p(c, "curdate"))));
			return "1";
		}
	}

	/** read_school_car_carddown(StudentID, StopID, VehicleLineTimes, curdate): a student got off (his open ride ends). */
	static String cardDown(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			JSONObject run = runById(s, p(c, "VehicleLineTimes"));
			if (run == null || s.user(p(c, "StudentID")) == null)
				return "0";
			JSONArray cards = list(run, "cards");
			JSONObject ride = null;
			for (int i = 0; i < cards.length(); i++)
				if (cards.optJSONObject(i).optString("studentId").equals(p(c, "StudentID"))
						&& cards.optJSONObject(i).optString("down").length() == 0)
					ride = cards.optJSONObject(i);
			if (ride == null)
				cards.put(ride = new JSONObject().put("studentId", p(c, "StudentID")));
			ride.put("downStop", p(c, "StopID")).put("down", norm(p(c, "curdate")));
			return "1";
		}
	}

	/**
	 * read_school_car_student(VehicleLineID): the line's riders,
	 * studentId!@#stopId!@#lineId!@#name!@#avatar!@#iflag!@#iflagName!@#cardNumber!@#msgType.
	 */
	static String ridersOfLine(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			StringBuilder b = new StringBuilder();
			for (JSONObject r : s.records(RIDERS)) {
				Store.User u = s.user(r.optString("studentId"));
				if (u != null && r.optString("lineId").equals(p(c, "VehicleLineID")))
					b.append(Fmt.rec(u.id, r.optString("stopId"), r.optString("lineId"), u.myName, Fmt.icon(u), "1",
							"乘车学生", r.optString("cardNumber"), r.optString("msgType", "1")));
			}
			return b.toString();
		}
	}

	/**
	 * read_school_car_station_data(VehicleLineID): riders!@#seats!@#driver!@#driver's photo!@#driver's
	 * mobile!@#driver's phone!@#teacher's avatar!@#teacher!@#teacher's phone.
	 */
	static String busData(Soap.Call c) {
		Store s = c.store();
		synchronized (s) {
			JSONObject l = line(s, p(c, "VehicleLineID"));
			if (l == null)
				return "";
			Store.User t = s.user(l.optString("teacherId"));
			return Fmt.rec(String.valueOf(riders(s, l.optString("id")).size()), l.optString("seats"),
					l.optString("driver"), l.optString("driverIcon"), l.optString("driverMobile"),
					l.optString("driverTel"), t == null ? "" : Fmt.icon(t), t == null ? "" : t.myName,
					t == null ? "" : t.phone);
		}
	}

	/**
	 * read_school_car_speeding(TeacherID, OverSpeed_Date): the teacher's lines whose run that day
	 * went over the limit: line!@#top speed!@#teacher!@#minutes over the limit.
	 */
	static String speedingOfTeacher(Soap.Call c) throws Exception {
		Store s = c.store();
		synchronized (s) {
			Store.User t = s.user(p(c, "TeacherID"));
			String date = norm(p(c, "OverSpeed_Date"));
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			StringBuilder b = new StringBuilder();
			for (JSONObject l : s.records(LINES)) {
				JSONObject run = run(s, l.optString("id"), date);
				if (t == null || !l.optString("teacherId").equals(t.id) || run == null || !overLimit(l, run))
					continue;
				long over = 0;
				JSONArray g = run.getJSONArray("gps");
				for (int i = 0; i + 1 < g.length(); i++)
					if (g.optJSONObject(i).optDouble("speed", 0) > l.optDouble("speedLimit"))
						over += f.parse(g.optJSONObject(i + 1).optString("time")).getTime()
								- f.parse(g.optJSONObject(i).optString("time")).getTime();
				b.append(Fmt.rec(l.optString("name"), speed(fastest(run)) + "km/h", t.myName, over / 60000 + "分钟"));
			}
			return b.toString();
		}
	}
}
