// The PadApi methods of the stand-in for the restaurant back-office server, written for this project's tests and tries.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.State.*;

/**
 * One method per PadApi call the app makes. Each answer is computed from {@link State}; the reply
 * keys and JSON types are those the app's models parse (Gson: key = field name).
 */
class Api {

    /**
     * A reply: status "1" ok, "0" error with a message, "2" no right (data: the operation code), "3" not logged in,
     * "4" busy table, "98" terminal not authorised (Verify always answers it), "99" repeated order.
     */
    static class Reply {
        final String status;
        /**
         * The answer for "1"; for every other status a string primitive holding the message, or
         * for "2" the missing operation code as text.
         */
        final JsonElement data;
        Reply(String status, JsonElement data) { this.status = status; this.data = data; }
    }

    /** What a call knows about its caller and the server. */
    static class Ctx {
        /**
         * The caller's login state, kept between calls: Login, Logout and VerifyOperation change
         * its user and grants, GetShopConfigInfo sets its device id, and call reads user and
         * grants for the right check.
         */
        Session session;
        String host;   // host:port the client used, for image addresses
        /**
         * Sent back unchanged as WebApiPort by GetShopConfigInfo.
         */
        int port;
    }

    /**
     * Default Gson, so serialised state objects use their Java field names as JSON keys.
     */
    private static final Gson GSON = new Gson();

    /** The calls that need a right of the logged-in user, with the right's operation code (the app's OperationSet). */
    static final Map<String, Integer> OPERATIONS = Map.of("OpenTable", 2700, "CleanUpTable", 2701, "ReturnDish", 2103,
            "SetOrCanelFreeDish", 2104, "SwapTable", 2846, "AddTable", 2848, "MergeTable", 2849, "CancelTable", 2850);

    /**
     * Every answer reads and changes this shared state; Api holds no other data of its own.
     */
    private final State st;

    Api(State st) { this.st = st; }

    /**
     * Data is always present: with nothing to send it is an empty string, never JSON null.
     */
    static Reply ok(JsonElement data) { return new Reply("1", data); }
    static Reply ok() { return ok(new JsonPrimitive("")); }
    /**
     * Errors put their message in data as a plain JSON string.
     */
    static Reply fail(String msg) { return new Reply("0", new JsonPrimitive(msg)); }
    static Reply status(String code, String msg) { return new Reply(code, new JsonPrimitive(msg)); }

    /**
     * Dispatches a method name to its handler after two gates. While authorisation is withdrawn,
     * every call but Verify answers "98". A call listed in OPERATIONS answers "2" with its code
     * when the logged-in user neither holds that right nor has had it granted to this session.
     * With no user logged in the right check is skipped, and an unknown method answers "0".
     */
    Reply call(String method, Map<String, String> p, Ctx c) {
        if (st.authorisationWithdrawn && !"Verify".equals(method)) return status("98", "终端授权已被收回");
        Integer op = OPERATIONS.get(method);
        // Example: a user without 2700 calls OpenTable and gets status "2" with data "2700"; once
        // VerifyOperation with a user who holds 2700 has added it to Grants, the same call goes
        // through.
        if (op != null && c.session.UserId != null && !st.user(c.session.UserId).holds(op) && !c.session.Grants.contains(op))
            return status("2", String.valueOf(op));
        switch (method) {
            case "TestConnection": return ok();
            case "GetShopInfo": return shopInfo();
            case "Verify": return status("98", "终端未通过加密验证：替身服务器不提供授权");
            case "GetShopConfigInfo": return shopConfig(p, c);
            // Answers only the image root; no image is changed.
            case "UpdateDishImage": { JsonObject o = new JsonObject(); o.addProperty("ImageUrlFix", imageRoot(c)); return ok(o); }
            case "GetAllBiTerminalInfo": return terminals();
            case "BindDeviceIdToTerminal": return bindDevice(p, c);
            // Time spans are serialised straight from state with Gson.
            case "GetBusinessTimespanList": return ok(wrap("BusinessTimespanList", GSON.toJsonTree(st.timespans)));
            case "Login": return login(p, c);
            case "Logout": return logout(c);
            case "ChangePassword": return changePassword(p, c);
            case "VerifyOperation": return verifyOperation(p, c);
            case "GetServerUsers": return serverUsers();
            case "GetDiningTablesBasic": return tablesBasic();
            // Both share diningTables; true adds the table list with floors and types, false
            // answers statuses only.
            case "GetDiningTables": return diningTables(p, true);
            case "GetDiningTablesStatus": return diningTables(p, false);
            case "OpenTable": return openTable(p);
            case "ModifyTableHeader": return modifyHeader(p);
            case "SwapTable": return swapTable(p);
            case "AddTable": return addTable(p);
            case "CutTable": return cutTable(p);
            case "MergeTable": return mergeTable(p);
            case "CancelTable": return cancelTable(p);
            case "CleanUpTable": return cleanUpTable(p);
            case "PayOrCancelOrder": return payOrCancel(p);
            case "GetSelfHelpTable": return selfHelpTable(c);
            case "DiningTableCall": return tableCall(p);
            case "GetDishBasicList": return dishBasic();
            case "GetDishExtraList": return dishExtra();
            case "GetDishList": return dishList();
            case "GetPackageDishInfo": return packageInfo(p);
            case "GetDishDetailInfo": return dishDetail(p);
            case "GetOutDishList": return outDishes();
            case "GetDishMenus": return dishMenus(p);
            case "ConfirmDishMenu": return confirmMenu(p);
            case "GetOrderInfo": return orderInfo(p);
            // The same builder for both: DoOrderConfirm prices the lines without keeping them,
            // DoOrder stores them.
            case "DoOrderConfirm": return doOrder(p, c, true);
            case "DoOrder": return doOrder(p, c, false);
            case "ReminderDish": return remind(p);
            case "TakeOrderDish": return takeDish(p);
            case "GetReasonList": return reasons(p);
            case "ReturnDish": return returnDish(p);
            case "SetOrCanelFreeDish": return freeDish(p);
            case "ConfirmWeight": return confirmWeight(p);
            case "ChangeDishDiningTable": return changeDishTable(p);
            case "GetTeaFeeList": return teaFees(p);
            case "PrintTableBill": return printBill(p);
            case "IsOrderHasDishes": return hasDishes(p);
            case "IsOrderHasTea": return hasTea(p);
            default: return fail("未知接口：" + method);
        }
    }

    // ---- helpers ----

    static String s(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    /**
     * A missing, empty or non-numeric parameter reads as 0 through num.
     */
    static double d(Map<String, String> p, String k) { return num(s(p, k)); }
    /**
     * Truncates toward zero: "2.9" gives 2 and "-1.5" gives -1.
     */
    static int i(Map<String, String> p, String k) { return (int) num(s(p, k)); }
    /**
     * Blank or unparsable text gives 0 instead of an exception; callers test for 0 or negative
     * values where that matters.
     */
    static double num(String v) { try { return v.isEmpty() ? 0 : Double.parseDouble(v); } catch (NumberFormatException e) { return 0; } }
    /**
     * Only "1" or "true" in any letter case count as yes; blank, "0", "yes" or anything else is
     * no.
     */
    static boolean yes(String v) { return "1".equals(v) || "true".equalsIgnoreCase(v); }

    /**
     * Splits a comma list, dropping square brackets and blanks: "[3, ,5]" gives ["3","5"], and an
     * empty string gives an empty list.
     */
    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String x : csv.replace("[", "").replace("]", "").split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static JsonObject wrap(String key, JsonElement value) { JsonObject o = new JsonObject(); o.add(key, value); return o; }

    /**
     * Built from the host:port the client itself used, so image addresses point where the client
     * reached the server.
     */
    String imageRoot(Ctx c) { return "http://" + c.host + "/img/"; }

    /**
     * Matches the session's device id against terminal serials ignoring case; no device id or no
     * match gives null, and callers then fall back to defaults.
     */
    Terminal terminalOf(Session se) {
        if (se.DeviceId == null || se.DeviceId.isEmpty()) return null;
        for (Terminal t : st.terminals) if (se.DeviceId.equalsIgnoreCase(t.TerminalSerial)) return t;
        return null;
    }

    // ---- shop, terminals, users ----

    Reply shopInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("ShopName", st.shop.ShopName);
        JsonArray imgs = new JsonArray();
        // Each background image goes out as an object {"BackgroundImage": name}.
        for (String b : st.shop.BackgroundImages) imgs.add(wrap("BackgroundImage", new JsonPrimitive(b)));
        o.add("ShopImageList", imgs);
        // VersionType and LicenseDays are sent as JSON strings, not numbers.
        o.addProperty("VersionType", String.valueOf(st.shop.VersionType));
        o.addProperty("LicenseDays", String.valueOf(st.shop.LicenseDays));
        o.addProperty("LicenseInfo", st.shop.LicenseInfo);
        return ok(o);
    }

    Reply shopConfig(Map<String, String> p, Ctx c) {
        // Records the device id in the session so later calls (BindDeviceIdToTerminal,
        // GetSelfHelpTable) can find this terminal; an empty DeviceId keeps the one recorded
        // before.
        if (!s(p, "DeviceId").isEmpty()) c.session.DeviceId = s(p, "DeviceId");
        // With no matching terminal the self-help values are 0, the name comes from the shop
        // config and both bind lists are empty.
        Terminal t = terminalOf(c.session);
        Config cf = st.config;
        JsonObject o = new JsonObject();
        // Every numeric setting in this reply is sent as a string through String.valueOf.
        o.addProperty("SelfHelpTableId", String.valueOf(t == null ? 0 : t.SelfHelpTableId));
        o.addProperty("SelfHelpAutoOpenTable", String.valueOf(t == null ? 0 : t.SelfHelpAutoOpenTable));
        o.addProperty("InputWaiterType", String.valueOf(cf.InputWaiterType));
        o.addProperty("EnableTimerCharge", String.valueOf(cf.EnableTimerCharge));
        o.addProperty("KitTablePrintType", String.valueOf(cf.KitTablePrintType));
        o.addProperty("RandomPriceDishConfirm", String.valueOf(cf.RandomPriceDishConfirm));
        o.addProperty("WebApiPort", String.valueOf(c.port));
        o.addProperty("OrderDishAddUp", String.valueOf(cf.OrderDishAddUp));
        o.addProperty("EnabledDishSmallAmount", String.valueOf(cf.EnabledDishSmallAmount));
        o.addProperty("DishSmallAmountType", String.valueOf(cf.DishSmallAmountType));
        o.addProperty("PadOrderDishType", String.valueOf(cf.PadOrderDishType));
        o.addProperty("VerifyOrderDish", String.valueOf(cf.VerifyOrderDish));
        o.addProperty("ImageUrlFix", imageRoot(c));
        o.addProperty("TerminalName", t == null ? cf.TerminalName : t.TerminalName);
        o.addProperty("BindTableIds", t == null ? "" : t.BindTableIds);
        o.addProperty("BindDishTypeIds", t == null ? "" : t.BindDishTypeIds);
        o.add("ReasonConfig", GSON.toJsonTree(cf.ReasonConfig));
        return ok(o);
    }

    Reply terminals() {
        JsonArray a = new JsonArray();
        for (Terminal t : st.terminals) {
            JsonObject o = new JsonObject();
            o.addProperty("TerminalId", t.TerminalId);
            o.addProperty("TerminalSerial", t.TerminalSerial);
            o.addProperty("TerminalName", t.TerminalName);
            o.addProperty("TerminalType", t.TerminalType);
            o.addProperty("Remark", t.Remark);
            o.addProperty("RemindMessage", t.RemindMessage);
            o.addProperty("CallPopupType", t.CallPopupType);
            o.addProperty("BinderType", t.BinderType);
            a.add(o);
        }
        return ok(wrap("BiTerminalInfoList", a));
    }

    /**
     * Binds the session's device id to one terminal: the id is first blanked from every terminal
     * serial that holds it, then set on the target, so one device ends up on at most one terminal.
     * GetShopConfigInfo must have recorded the device id first, or the call fails.
     */
    Reply bindDevice(Map<String, String> p, Ctx c) {
        String dev = c.session.DeviceId;
        if (dev == null || dev.isEmpty()) return fail("未获取到设备号，请先同步设置");
        Terminal target = null;
        // No break, so if two terminals shared an id the last one would be chosen; a missing
        // TerminalId reads as 0.
        for (Terminal t : st.terminals) if (t.TerminalId == i(p, "TerminalId")) target = t;
        if (target == null) return fail("终端不存在");
        // Clearing runs before the assignment below, so rebinding a device to the terminal it
        // already has still leaves it bound.
        for (Terminal t : st.terminals) if (dev.equalsIgnoreCase(t.TerminalSerial)) t.TerminalSerial = "";
        target.TerminalSerial = dev;
        return ok();
    }

    Reply login(Map<String, String> p, Ctx c) {
        User u = st.userByLogin(s(p, "LoginName"));
        // LoginName is trimmed but the password is compared exactly as sent; a missing password
        // counts as empty.
        if (u == null || !u.Password.equals(p.getOrDefault("Password", ""))) return fail("用户名或密码错误");
        // From now on call checks rights against this user.
        c.session.UserId = u.UserId;
        return ok(wrap("UserId", new JsonPrimitive(u.UserId)));
    }

    Reply logout(Ctx c) {
        if (c.session.UserId == null) return status("3", "用户未登录");
        c.session.UserId = null;
        // Grants from VerifyOperation go too, so the next user to log in does not inherit them.
        c.session.Grants.clear();
        return ok();
    }

    Reply changePassword(Map<String, String> p, Ctx c) {
        User u = c.session.UserId == null ? null : st.user(c.session.UserId);
        if (u == null) return status("3", "用户未登录");
        if (!u.Password.equals(p.getOrDefault("OldPassword", ""))) return fail("原密码错误");
        // An empty new password is refused; any other is stored untrimmed.
        if (p.getOrDefault("NewPassword", "").isEmpty()) return fail("新密码不能为空");
        u.Password = p.get("NewPassword");
        return ok();
    }

    /**
     * Checks another user's name and password and whether that user holds the requested right. If
     * so, the right is added to this session's Grants, which call then accepts until Logout. The
     * session's own UserId does not change.
     */
    Reply verifyOperation(Map<String, String> p, Ctx c) {
        User u = st.userByLogin(s(p, "LoginName"));
        if (u == null || !u.Password.equals(p.getOrDefault("Password", ""))) return fail("用户名或密码错误");
        if (!u.holds(i(p, "OperationType"))) return fail(u.UserName + "没有此操作权限");
        c.session.Grants.add(i(p, "OperationType"));
        return ok();
    }

    Reply serverUsers() {
        JsonArray a = new JsonArray();
        for (User u : st.users) {
            JsonObject o = new JsonObject();
            o.addProperty("UserId", u.UserId);
            // The same id is sent under both UserId and ID.
            o.addProperty("ID", u.UserId);
            o.addProperty("LoginName", u.LoginName);
            o.addProperty("UserName", u.UserName);
            a.add(o);
        }
        return ok(wrap("ServerUsers", a));
    }

    // ---- tables ----

    JsonObject basicTable(Table t) {
        JsonObject o = new JsonObject();
        o.addProperty("TableId", t.TableId);
        o.addProperty("TableName", t.TableName);
        o.addProperty("TableSerial", t.TableSerial);
        o.addProperty("DiningTableTypeId", t.DiningTableTypeId);
        o.addProperty("FloorId", t.FloorId);
        o.addProperty("Capacity", t.Capacity);
        o.addProperty("TableFeeStr", t.TableFeeStr);
        // Derived: any sub-table (VirtualTableSerial above 0) is sent as 1, a real table as 0.
        o.addProperty("IsVirtualTable", t.VirtualTableSerial > 0 ? 1 : 0);
        return o;
    }

    /**
     * Live state of one seat; with no open order on it every order value is sent as 0 or empty.
     * Ids default to the string "0", counts and amounts to the number 0.
     */
    JsonObject tableStatus(Table t) {
        Order o = st.openOrder(t.DiningOrderId);
        // The main table's name is looked up on the real table (serial 0) with the id the order
        // belongs to; 0 means the order belongs to no other table.
        Table belong = o == null || o.BelongDiningTableId == 0 ? null : st.seat(String.valueOf(o.BelongDiningTableId), 0);
        JsonObject j = new JsonObject();
        j.addProperty("TableId", t.TableId);
        j.addProperty("TableStatus", t.TableStatus);
        j.addProperty("PeopleNum", o == null ? 0 : o.PeopleNum);
        j.addProperty("DiningOrderId", o == null ? "0" : o.DiningOrderId);
        j.addProperty("ConsumptionId", o == null ? "0" : o.SerialNumber);
        j.addProperty("GroupSerial", o == null ? "" : o.GroupSerial);
        j.addProperty("GroupName", o == null ? "" : o.GroupName);
        j.addProperty("BelongDiningTableId", o == null ? 0 : o.BelongDiningTableId);
        j.addProperty("BelongDiningTableName", belong == null ? "" : belong.TableName);
        j.addProperty("OrderAmount", o == null ? 0 : st.amount(o));
        j.addProperty("IsMainTable", o == null ? 0 : o.IsMainTable);
        j.addProperty("Waiter", o == null ? "" : o.Waiter);
        j.addProperty("WaiterName", o == null ? "" : st.userName(o.Waiter));
        j.addProperty("VirtualTableSerial", t.VirtualTableSerial);
        j.addProperty("BusinessTimespanId", o == null ? "0" : o.BusinessTimespanId);
        // Booking details go out only while the table shows booked "99".
        if (t.BookDetail != null && "99".equals(t.TableStatus)) j.add("BookDetail", GSON.toJsonTree(t.BookDetail));
        return j;
    }

    void floorsAndTypes(JsonObject into) {
        into.add("DiningTableTypeList", GSON.toJsonTree(st.tableTypes));
        into.add("FloorList", GSON.toJsonTree(st.floors));
    }

    Reply tablesBasic() {
        JsonArray a = new JsonArray();
        // Sub-tables are left out here, unlike in diningTables.
        for (Table t : st.tables) if (t.VirtualTableSerial == 0) a.add(basicTable(t));
        JsonObject o = wrap("DiningTableList", a);
        floorsAndTypes(o);
        return ok(o);
    }

    Reply diningTables(Map<String, String> p, boolean full) {
        // Filters by type, floor, table id and a status list; an empty or "0" filter matches every
        // table, and sub-tables are included.
        List<String> statuses = ids(s(p, "TableStatus"));
        // With "0" taken out, TableStatus "0" or "[0]" leaves the list empty, which matches every
        // status.
        statuses.remove("0");
        String type = s(p, "DiningTableTypeId"), floor = s(p, "FloorId"), id = s(p, "TableId");
        JsonArray list = new JsonArray(), stat = new JsonArray();
        for (Table t : st.tables) {
            if (!type.isEmpty() && !"0".equals(type) && !type.equals(t.DiningTableTypeId)) continue;
            if (!floor.isEmpty() && !"0".equals(floor) && !floor.equals(t.FloorId)) continue;
            if (!id.isEmpty() && !"0".equals(id) && !id.equals(t.TableId)) continue;
            if (!statuses.isEmpty() && !statuses.contains(t.TableStatus)) continue;
            list.add(basicTable(t));
            // Both arrays get the same tables in the same order, so index k in one matches index k
            // in the other.
            stat.add(tableStatus(t));
        }
        JsonObject o = new JsonObject();
        if (full) o.add("DiningTableList", list);
        o.add("DiningTableStatusList", stat);
        if (full) floorsAndTypes(o);
        return ok(o);
    }

    /** The seat to open on a table: free → itself; busy → "4" unless forced; occupied and forced → a new sub-table. */
    Object seatToOpen(String tableId, boolean force) {
        // Serial 0 is the real table, so a table id always names the base table, never one of its
        // sub-tables.
        Table t = st.seat(tableId, 0);
        if (t == null) return fail("餐台" + tableId + "不存在");
        // Answers a Table or a Reply, and callers test which with instanceof. From the messages:
        // "1" is free, "5" disabled, "4" paid but not cleared, "99" booked, and anything else
        // already open. Forcing on "4" or "99" reopens the table itself; forcing on an open table
        // makes a new sub-table.
        switch (t.TableStatus) {
            case "1": return t;
            case "5": return fail(t.TableName + "已停用");
            case "4": case "99":
                if (!force) return status("4", t.TableName + ("99".equals(t.TableStatus) ? "已被预订" : "尚未清台") + "，是否继续开台？");
                return t;
            default:
                if (!force) return status("4", t.TableName + "已开台，是否继续开台？");
                return newVirtual(t);
        }
    }

    /**
     * Adds a sub-table of base with the serial after the highest one in use for that table id.
     * Example: a table named A with sub-tables 1 and 2 gets serial 3, named "A-3". If only
     * sub-table 2 is left, the next is still 3. The sub-table shares TableId with its base.
     */
    Table newVirtual(Table base) {
        int serial = 0, last = 0;
        for (int k = 0; k < st.tables.size(); k++) {
            Table t = st.tables.get(k);
            if (t.TableId.equals(base.TableId)) { serial = Math.max(serial, t.VirtualTableSerial); last = k; }
        }
        Table v = new Table();
        v.TableId = base.TableId;
        v.TableName = base.TableName + "-" + (serial + 1);
        v.TableSerial = base.TableSerial + "-" + (serial + 1);
        v.DiningTableTypeId = base.DiningTableTypeId;
        v.FloorId = base.FloorId;
        v.Capacity = base.Capacity;
        v.TableFeeStr = base.TableFeeStr;
        v.VirtualTableSerial = serial + 1;
        // Inserted just after the last entry with that TableId, so sub-tables stay listed next to
        // their table.
        st.tables.add(last + 1, v);
        return v;
    }

    /** Opens an order on a seat: the seat becomes occupied. */
    Order open(Table seat, int people, String waiter, String timespan, String remark) {
        Order o = new Order();
        // Post-increment: the order gets the counter's current value and the counter moves on by
        // one.
        o.DiningOrderId = String.valueOf(st.nextOrderId++);
        o.SerialNumber = st.serial(o.DiningOrderId);
        o.TableId = seat.TableId;
        o.VirtualTableSerial = seat.VirtualTableSerial;
        o.PeopleNum = people;
        o.Waiter = waiter;
        o.CreatedBy = waiter;
        o.BusinessTimespanId = timespan.isEmpty() || "0".equals(timespan) ? st.currentTimespan() : timespan;
        o.Remark = remark;
        o.OpenTime = State.now();
        st.orders.add(o);
        seat.TableStatus = "2";
        seat.DiningOrderId = o.DiningOrderId;
        return o;
    }

    /** Frees the seat an order stands on; a sub-table disappears. */
    void release(Order o, String newStatus) {
        // Does nothing unless the seat still points at this order, so a seat already given to
        // another order is left alone.
        Table seat = st.seatOf(o);
        if (seat == null || !o.DiningOrderId.equals(seat.DiningOrderId)) return;
        // A sub-table is dropped from the table list outright instead of being reset.
        if (seat.VirtualTableSerial > 0) { st.tables.remove(seat); return; }
        seat.TableStatus = newStatus;
        seat.DiningOrderId = "0";
        // Booking details survive only when the new status is booked "99".
        seat.BookDetail = "99".equals(newStatus) ? seat.BookDetail : null;
    }

    /**
     * The {TableId, DiningOrderId} pair the app gets for each opened seat.
     */
    JsonObject taken(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("TableId", o.TableId);
        j.addProperty("DiningOrderId", o.DiningOrderId);
        return j;
    }

    Reply openTable(Map<String, String> p) {
        List<String> tableIds = ids(s(p, "TableIds"));
        if (tableIds.isEmpty()) return fail("请选择餐台");
        String waiter = s(p, "LoginUserId");
        // Self-help path: only the first table is used; an order already open on it is answered as
        // is, otherwise it opens without forcing.
        if (yes(s(p, "IsAuto"))) {
            Table t = st.seat(tableIds.get(0), 0);
            if (t == null) return fail("餐台不存在");
            Order cur = st.openOrder(t.DiningOrderId);
            if (cur == null) {
                Object seat = seatToOpen(t.TableId, false);
                if (seat instanceof Reply) return (Reply) seat;
                // Auto-opened orders take the current time span and no remark.
                cur = open((Table) seat, i(p, "PeopleNum"), waiter, "0", "");
            }
            JsonArray a = new JsonArray();
            a.add(taken(cur));
            return ok(a);
        }
        // Normal path: every listed table is checked before any order opens, so a refusal on one
        // table opens none.
        boolean force = yes(s(p, "ForceOpen"));
        List<Table> seats = new ArrayList<>();
        for (String id : tableIds) {
            Object seat = seatToOpen(id, force);
            // Sub-tables already made by seatToOpen for earlier ids are removed again before the
            // refusal goes back.
            if (seat instanceof Reply) { for (Table v : seats) if (v.VirtualTableSerial > 0) st.tables.remove(v); return (Reply) seat; }
            seats.add((Table) seat);
        }
        JsonArray a = new JsonArray();
        Order main = null;
        for (Table seat : seats) {
            // Only the first order gets PeopleNum; with tables 3 and 5 and PeopleNum 6, table 3
            // gets 6 and table 5 gets 0.
            Order o = open(seat, main == null ? i(p, "PeopleNum") : 0, waiter, s(p, "BusinessTimespanId"), s(p, "Remark"));
            // With more than one table the first order becomes the group's main one and the rest
            // belong to its table, whose id must parse as an int.
            if (seats.size() > 1) {
                // The group serial is "G" plus a shared counter, which then increments; the group
                // name is the first table's name plus a suffix.
                if (main == null) { main = o; o.IsMainTable = 1; o.GroupSerial = "G" + st.nextGroup++; o.GroupName = seat.TableName + "组"; }
                else { o.GroupSerial = main.GroupSerial; o.GroupName = main.GroupName; o.BelongDiningTableId = Integer.parseInt(main.TableId); }
            }
            a.add(taken(o));
        }
        return ok(a);
    }

    Reply modifyHeader(Map<String, String> p) {
        Order o = st.openOrder(s(p, "OrderId"));
        if (o == null) return fail("订单不存在或已结账");
        if (!s(p, "BusinessTimespanId").isEmpty()) o.BusinessTimespanId = s(p, "BusinessTimespanId");
        // PeopleNum is always overwritten, so a missing value sets 0, while a blank time span or
        // waiter keeps the old one.
        o.PeopleNum = i(p, "PeopleNum");
        if (!s(p, "WaiterId").isEmpty()) o.Waiter = s(p, "WaiterId");
        return ok();
    }

    /**
     * Moves an open order to another table chosen by seatToOpen, which may make a new sub-table
     * when forced.
     */
    Reply swapTable(Map<String, String> p) {
        Order o = st.openOrder(s(p, "OriginalOrderId"));
        if (o == null) return fail("订单不存在或已结账");
        // Only refused when the order sits on the real table, so moving from a sub-table back to
        // its own base table is allowed.
        if (s(p, "AimTableId").equals(o.TableId) && o.VirtualTableSerial == 0) return fail("目标餐台与原餐台相同");
        Object seat = seatToOpen(s(p, "AimTableId"), yes(s(p, "ForceOpen")));
        if (seat instanceof Reply) return (Reply) seat;
        Table aim = (Table) seat;
        // Runs after seatToOpen, so a refusal leaves the order where it was, and before the
        // order's table fields change, while they still name the old seat.
        release(o, "1");
        o.TableId = aim.TableId;
        o.VirtualTableSerial = aim.VirtualTableSerial;
        // A moved order keeps its checkout state: "3" if the bill was printed, otherwise occupied
        // "2".
        aim.TableStatus = o.BillPrinted ? "3" : "2";
        aim.DiningOrderId = o.DiningOrderId;
        // Any booking on the target is dropped, even when it was opened by force over "99".
        aim.BookDetail = null;
        return ok();
    }

    Reply addTable(Map<String, String> p) {
        // Opens more tables into the main order's group. All seats are checked first as in
        // OpenTable, so one refusal opens none. The main order becomes the group's main one,
        // getting a new group serial and name if it had none. The reply is the new order ids
        // joined by commas, e.g. "41,42".
        Order main = st.openOrder(s(p, "MainOrderId"));
        if (main == null) return fail("主台订单不存在或已结账");
        List<String> tableIds = ids(s(p, "DiningTableIds"));
        if (tableIds.isEmpty()) return fail("请选择餐台");
        boolean force = yes(s(p, "ForceOpen"));
        List<Table> seats = new ArrayList<>();
        for (String id : tableIds) {
            Object seat = seatToOpen(id, force);
            if (seat instanceof Reply) { for (Table v : seats) if (v.VirtualTableSerial > 0) st.tables.remove(v); return (Reply) seat; }
            seats.add((Table) seat);
        }
        main.IsMainTable = 1;
        if (main.GroupName.isEmpty()) { main.GroupSerial = "G" + st.nextGroup++; main.GroupName = st.seatOf(main).TableName + "组"; }
        List<String> opened = new ArrayList<>();
        for (Table seat : seats) {
            // Each added table gets the full PeopleNum, unlike OpenTable where only the first
            // table does; all use the main order's waiter.
            Order o = open(seat, i(p, "PeopleNum"), main.Waiter, s(p, "BusinessTimespanId"), "");
            o.BelongDiningTableId = Integer.parseInt(main.TableId);
            o.GroupName = main.GroupName;
            o.GroupSerial = main.GroupSerial;
            opened.add(o.DiningOrderId);
        }
        return ok(new JsonPrimitive(String.join(",", opened)));
    }

    /**
     * Always makes a new sub-table, whatever the table's status except disabled "5", and opens an
     * order on it at once; no force is asked for.
     */
    Reply cutTable(Map<String, String> p) {
        Table base = st.seat(s(p, "DiningTableId"), 0);
        if (base == null) return fail("餐台不存在");
        if ("5".equals(base.TableStatus)) return fail(base.TableName + "已停用");
        Order parent = st.openOrder(base.DiningOrderId);
        // The waiter is taken from the base table's open order; with none it is empty.
        open(newVirtual(base), i(p, "PeopleNum"), parent == null ? "" : parent.Waiter, s(p, "BusinessTimespanId"), "");
        return ok();
    }

    /**
     * Regroups open orders under the main one. Every id in MergeOrderIds is checked before
     * anything changes, so one missing order changes nothing.
     */
    Reply mergeTable(Map<String, String> p) {
        Order main = st.openOrder(s(p, "MainOrderId"));
        if (main == null) return fail("主台订单不存在或已结账");
        List<Order> merge = new ArrayList<>();
        for (String id : ids(s(p, "MergeOrderIds"))) {
            Order o = st.openOrder(id);
            if (o == null) return fail("订单" + id + "不存在或已结账");
            // The main order is skipped if listed among its own merges.
            if (o != main) merge.add(o);
        }
        for (String id : ids(s(p, "CancelMergeOrderIds"))) {
            Order o = st.openOrder(id);
            // Ids in the cancel list that are unknown or closed are ignored rather than refused;
            // the orders found leave their group.
            if (o != null && o != main) { o.GroupName = ""; o.GroupSerial = ""; o.BelongDiningTableId = 0; o.IsMainTable = 0; }
        }
        // Runs after the cancel loop, so an id in both lists ends up merged.
        if (main.GroupName.isEmpty()) { main.GroupSerial = "G" + st.nextGroup++; main.GroupName = st.seatOf(main).TableName + "组"; }
        main.IsMainTable = 1;
        // The main order stops belonging to any other table.
        main.BelongDiningTableId = 0;
        for (Order o : merge) {
            o.GroupName = main.GroupName;
            o.GroupSerial = main.GroupSerial;
            o.IsMainTable = 0;
            o.BelongDiningTableId = Integer.parseInt(main.TableId);
        }
        return ok();
    }

    Reply cancelTable(Map<String, String> p) {
        Order o = st.openOrder(s(p, "OrderId"));
        if (o == null) return fail("订单不存在或已结账");
        // The order's lines stay on it; only its status and seat change, the seat going back to
        // free "1".
        o.Status = "cancelled";
        release(o, "1");
        return ok();
    }

    Reply cleanUpTable(Map<String, String> p) {
        // Clears a table whose bill is printed ("3") or that is paid but not cleared ("4").
        Order o = st.order(s(p, "OrderId"));
        Table seat = st.seatOf(o);
        // The seat comes from the order while it still points at that order, otherwise from the
        // TableId parameter.
        if (seat == null || !seat.DiningOrderId.equals(o.DiningOrderId)) seat = st.seat(s(p, "TableId"), 0);
        if (seat == null) return fail("餐台不存在");
        if (!"3".equals(seat.TableStatus) && !"4".equals(seat.TableStatus)) return fail(seat.TableName + "当前状态不能清台");
        Order cur = st.openOrder(seat.DiningOrderId);
        // An order still open on the seat is closed as paid; otherwise a sub-table is removed and
        // a real table reset to free.
        if (cur != null) { cur.Status = "paid"; release(cur, "1"); }
        else if (seat.VirtualTableSerial > 0) st.tables.remove(seat);
        else { seat.TableStatus = "1"; seat.DiningOrderId = "0"; }
        return ok();
    }

    Reply payOrCancel(Map<String, String> p) {
        Order o = st.openOrder(s(p, "OrderId"));
        if (o == null) return fail("订单不存在或已结账");
        Table seat = st.seatOf(o);
        // IsPay false undoes a checkout; IsPay true closes the order as paid.
        if (!yes(s(p, "IsPay"))) {
            // cancelling a checkout: the bill is open again
            o.BillPrinted = false;
            if (seat != null && o.DiningOrderId.equals(seat.DiningOrderId)) seat.TableStatus = "2";
            return ok();
        }
        o.Status = "paid";
        // A real table waits in "4" to be cleared and keeps its DiningOrderId until CleanUpTable,
        // while a sub-table, or an order with no seat, goes through release.
        if (seat != null && seat.VirtualTableSerial == 0) { seat.TableStatus = "4"; return ok(); }
        release(o, "1");
        return ok();
    }

    Reply selfHelpTable(Ctx c) {
        // Needs the device id recorded by GetShopConfigInfo; a terminal with no self-help table (0
        // or less) fails.
        Terminal term = terminalOf(c.session);
        if (term == null || term.SelfHelpTableId <= 0) return fail("本终端未设置自助台");
        Table t = st.seat(String.valueOf(term.SelfHelpTableId), 0);
        if (t == null) return fail("自助台不存在");
        JsonObject j = basicTable(t);
        // Merges basic and status keys into one object; status values overwrite basic ones with
        // the same key, such as TableId.
        for (Map.Entry<String, JsonElement> e : tableStatus(t).entrySet()) j.add(e.getKey(), e.getValue());
        return ok(j);
    }

    Reply tableCall(Map<String, String> p) {
        Table t = st.seat(s(p, "TableId"), 0);
        if (t == null) return fail("餐台不存在");
        // Records a service call with the real table's id, the time, and whatever OrderId the
        // client sent.
        Call call = new Call();
        call.TableId = t.TableId;
        call.OrderId = s(p, "OrderId");
        call.Time = State.now();
        st.calls.add(call);
        return ok();
    }

    // ---- menu ----

    JsonArray portions(Dish d) {
        JsonArray a = new JsonArray();
        for (Portion x : d.Portions) {
            JsonObject o = new JsonObject();
            o.addProperty("PortionsId", x.PortionsId);
            o.addProperty("PortionsName", x.PortionsName);
            o.addProperty("Price", x.Price);
            o.addProperty("LastPrice", x.LastPrice);
            o.addProperty("PriceType", x.PriceType);
            o.addProperty("IsDefault", x.IsDefault);
            a.add(o);
        }
        return a;
    }

    JsonObject basicDish(Dish d) {
        JsonObject o = new JsonObject();
        o.addProperty("DishId", d.DishId);
        o.addProperty("DishTypeId", d.DishTypeId);
        o.addProperty("ParentDishTypeId", d.ParentDishTypeId);
        o.addProperty("DishName", d.DishName);
        // Image paths are relative and built from the dish id: dish 7 gives "dish/7_big.png",
        // "dish/7_mid.png" and "dish/7_small.png".
        o.addProperty("BigImage", "dish/" + d.DishId + "_big.png");
        o.addProperty("MidImage", "dish/" + d.DishId + "_mid.png");
        o.addProperty("SmallImage", "dish/" + d.DishId + "_small.png");
        o.addProperty("DishSerial", d.DishSerial);
        o.addProperty("DishSpell", d.DishSpell);
        o.addProperty("DishSummary", d.DishSummary);
        o.addProperty("DishCookings", d.DishCookings);
        o.addProperty("IsModifyNum", d.IsModifyNum);
        o.addProperty("IsConfirmWeight", d.IsConfirmWeight);
        o.addProperty("IsSpecial", d.IsSpecial);
        o.addProperty("IsPackage", d.IsPackage);
        o.addProperty("IsTemporary", d.IsTemporary);
        o.addProperty("IsSingleOrder", d.IsSingleOrder);
        o.addProperty("IsRandomPrice", d.IsRandomPrice);
        return o;
    }

    /**
     * Writes the changeable fields into o and returns it, so it can extend basicDish's object or
     * fill an empty one.
     */
    JsonObject dishStatus(Dish d, JsonObject o) {
        o.addProperty("DishId", d.DishId);
        o.addProperty("IsSpecialPrice", d.IsSpecialPrice);
        o.addProperty("IsPadSpecialPrice", d.IsPadSpecialPrice);
        o.addProperty("SalesOutType", d.SalesOutType);
        o.addProperty("SalesOutNum", d.SalesOutNum);
        o.add("Portions", portions(d));
        return o;
    }

    /** The whole DishModel: basic keys, live status and detail. */
    JsonObject fullDish(Dish d) {
        JsonObject o = dishStatus(d, basicDish(d));
        // A null portion id picks the default portion; a dish without one sends DishPrice 0.
        Portion def = State.portion(d, null);
        o.addProperty("DishPrice", def == null ? 0 : def.LastPrice);
        o.addProperty("Introduction", d.Introduction);
        o.addProperty("Material", d.Material);
        o.addProperty("Practice", d.Practice);
        // Discount is the fixed value -1 for every dish.
        o.addProperty("Discount", -1);
        return o;
    }

    /**
     * One entry per package dish listing its slots; each slot names its default item with portion
     * and count and flags whether it has replacements.
     */
    JsonArray packageList() {
        JsonArray a = new JsonArray();
        for (Dish d : st.dishes) {
            if (d.IsPackage != 1) continue;
            JsonArray slots = new JsonArray();
            for (PackageSlot s : d.PackageItems) {
                Dish item = st.dish(s.DishId);
                Portion pt = State.portion(item, s.PortionsId);
                JsonObject o = new JsonObject();
                o.addProperty("PackageDishId", s.PackageDishId);
                o.addProperty("DishId", s.DishId);
                o.addProperty("PortionsName", pt == null ? "" : pt.PortionsName);
                o.addProperty("PortionsId", pt == null ? "" : pt.PortionsId);
                o.addProperty("DishName", item.DishName);
                o.addProperty("DishNum", s.DishNum);
                // The flag is derived: a slot with at least one replacement is sent as 1.
                o.addProperty("IsReplaceDish", s.Replace.isEmpty() ? 0 : 1);
                o.addProperty("IsMust", s.IsMust);
                slots.add(o);
            }
            JsonObject pk = new JsonObject();
            pk.addProperty("DishId", d.DishId);
            pk.add("PackageDishList", slots);
            a.add(pk);
        }
        return a;
    }

    JsonArray dishTypes() {
        return GSON.toJsonTree(st.dishTypes).getAsJsonArray();
    }

    Reply dishBasic() {
        JsonArray list = new JsonArray();
        for (Dish d : st.dishes) list.add(basicDish(d));
        JsonObject o = wrap("DishList", list);
        o.add("DishCookingGroupList", GSON.toJsonTree(st.cookingGroups));
        o.add("DishType", dishTypes());
        o.add("PackageList", packageList());
        return ok(o);
    }

    /**
     * Only the changeable status part of every dish, keyed by DishId.
     */
    Reply dishExtra() {
        JsonArray list = new JsonArray();
        for (Dish d : st.dishes) list.add(dishStatus(d, new JsonObject()));
        return ok(wrap("DishList", list));
    }

    Reply dishList() {
        JsonArray list = new JsonArray(), temp = new JsonArray();
        // Temporary dishes (IsTemporary 1) go to TempDishList, every other dish to DishList.
        for (Dish d : st.dishes) (d.IsTemporary == 1 ? temp : list).add(fullDish(d));
        JsonObject o = wrap("DishList", list);
        o.add("DishCookingGroupList", GSON.toJsonTree(st.cookingGroups));
        o.add("DishType", dishTypes());
        o.add("TempDishList", temp);
        o.add("PackageList", packageList());
        return ok(o);
    }

    JsonObject replaceModel(Dish item, String portionId, double num, String packageDishId, double change) {
        Portion pt = State.portion(item, portionId);
        JsonObject o = new JsonObject();
        o.addProperty("DishId", item.DishId);
        o.addProperty("DishPortionId", pt == null ? "" : pt.PortionsId);
        o.addProperty("DishNum", num);
        o.addProperty("DishPortions", pt == null ? "" : pt.PortionsName);
        o.addProperty("DishName", item.DishName);
        o.addProperty("DishSerial", item.DishSerial);
        o.addProperty("PackageDishId", packageDishId);
        o.addProperty("SmallImage", "dish/" + item.DishId + "_small.png");
        o.addProperty("MidImage", "dish/" + item.DishId + "_mid.png");
        o.addProperty("BigImage", "dish/" + item.DishId + "_big.png");
        o.addProperty("ChangePrice", change);
        o.addProperty("DishPrice", pt == null ? 0 : pt.LastPrice);
        // && binds tighter than ||: sold out when SalesOutType is 1, or 2 with nothing left, so
        // type 2 with 0 left gives 1 and with 3 left gives 0.
        o.addProperty("IsSaleOut", item.SalesOutType == 1 || item.SalesOutType == 2 && item.SalesOutNum <= 0 ? 1 : 0);
        o.addProperty("IsConfirmWeight", item.IsConfirmWeight);
        return o;
    }

    /**
     * Each slot is sent with its default item at price change 0, plus one entry per replacement
     * carrying its own price change.
     */
    Reply packageInfo(Map<String, String> p) {
        Dish d = st.dish(s(p, "PackageId"));
        if (d == null || d.IsPackage != 1) return fail("套餐不存在");
        JsonArray a = new JsonArray();
        for (PackageSlot s : d.PackageItems) {
            JsonObject o = replaceModel(st.dish(s.DishId), s.PortionsId, s.DishNum, s.PackageDishId, 0);
            o.addProperty("IsReplaceDish", s.Replace.isEmpty() ? 0 : 1);
            o.addProperty("IsMust", s.IsMust);
            JsonArray alts = new JsonArray();
            for (Replacement r : s.Replace) {
                // Replacements take the slot's count and must flag, not values of their own.
                JsonObject alt = replaceModel(st.dish(r.DishId), r.PortionsId, s.DishNum, s.PackageDishId, r.ChangePrice);
                alt.addProperty("IsReplaceDish", 1);
                alt.addProperty("IsMust", s.IsMust);
                alts.add(alt);
            }
            o.add("ReplaceDishInfo", alts);
            a.add(o);
        }
        return ok(a);
    }

    Reply dishDetail(Map<String, String> p) {
        Dish d = st.dish(s(p, "DishId"));
        if (d == null) return fail("菜品不存在");
        return ok(wrap("DishInfo", fullDish(d)));
    }

    Reply outDishes() {
        JsonArray a = new JsonArray();
        // Lists both sold-out (1) and limited (2) dishes, even a limited one that still has some
        // left.
        for (Dish d : st.dishes) if (d.SalesOutType == 1 || d.SalesOutType == 2) a.add(fullDish(d));
        return ok(wrap("OutDishList", a));
    }

    /**
     * Lists pre-ordered menus not yet imported; a MenuNum parameter keeps only menus whose number
     * contains it.
     */
    Reply dishMenus(Map<String, String> p) {
        String num = s(p, "MenuNum");
        JsonArray a = new JsonArray();
        for (Menu m : st.menus) {
            // && binds tighter than ||: skipped when already imported, or when a filter is set and
            // does not match.
            if (m.ImportedOrderId != null || !num.isEmpty() && !m.MenuNum.contains(num)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("MenuId", m.MenuId);
            o.addProperty("MenuNum", m.MenuNum);
            o.addProperty("MenuOwner", m.MenuOwner);
            o.addProperty("Phone", m.Phone);
            o.addProperty("CustomerType", m.CustomerType);
            o.addProperty("OrderTime", m.OrderTime);
            JsonArray infos = new JsonArray();
            double total = 0, count = 0;
            for (MenuDish md : m.Dishes) {
                Dish d = st.dish(md.DishId);
                Portion pt = State.portion(d, md.DishPortionsId);
                // Each line amount is rounded before it is summed: lines of 2 × 18.5 and 1 × 30
                // give 37 and 30, so total 67 and count 3 go into the summary text.
                double amount = State.round((pt == null ? 0 : pt.LastPrice) * md.DishNum);
                total += amount;
                count += md.DishNum;
                JsonObject info = new JsonObject();
                info.addProperty("DishName", d.DishName);
                info.addProperty("DishNum", State.show(md.DishNum));
                info.addProperty("Amount", State.show(amount));
                infos.add(info);
            }
            o.addProperty("DishAmountAndNum", "¥" + State.show(total) + "/" + State.show(count) + "份");
            o.add("DishInfos", infos);
            a.add(o);
        }
        return ok(a);
    }

    /**
     * Imports a pre-ordered menu: its dishes come back as unplaced order lines at their portion's
     * price, and the menu is marked imported so it is neither listed nor imported again.
     */
    Reply confirmMenu(Map<String, String> p) {
        Menu m = null;
        // No break, so with duplicate ids the last menu wins.
        for (Menu x : st.menus) if (x.MenuId.equals(s(p, "MenuId"))) m = x;
        if (m == null) return fail("预点菜单不存在");
        if (m.ImportedOrderId != null) return fail("该菜单已导入");
        String orderId = s(p, "DiningOrderId");
        // An empty or "0" DiningOrderId is accepted; it is still stored below as the import mark,
        // which counts as imported.
        if (!orderId.isEmpty() && !"0".equals(orderId) && st.openOrder(orderId) == null) return fail("订单不存在或已结账");
        JsonArray a = new JsonArray();
        for (MenuDish md : m.Dishes) {
            Dish d = st.dish(md.DishId);
            Portion pt = State.portion(d, md.DishPortionsId);
            double unit = pt == null ? 0 : pt.LastPrice;
            JsonObject o = new JsonObject();
            o.addProperty("DiningOrderId", orderId);
            o.addProperty("DishId", d.DishId);
            o.addProperty("DishName", d.DishName);
            o.addProperty("DishSerial", d.DishSerial);
            o.addProperty("DishNum", md.DishNum);
            o.addProperty("DishPortions", pt == null ? "" : pt.PortionsName);
            o.addProperty("DishPortionsId", pt == null ? "" : pt.PortionsId);
            o.addProperty("Price", State.fmt(unit));
            o.addProperty("DishPrice", State.fmt(unit));
            o.addProperty("LastPrice", unit);
            o.addProperty("Amount", unit);
            o.addProperty("DishPriceOrg", unit);
            o.addProperty("Discount", 100);
            o.addProperty("IsFreeDish", 0);
            o.addProperty("IsConfirmWeight", d.IsConfirmWeight);
            o.addProperty("IsPackage", d.IsPackage);
            // DishProperty is 5 for a package dish and 1 for any other.
            o.addProperty("DishProperty", d.IsPackage == 1 ? 5 : 1);
            o.addProperty("IsTemporary", d.IsTemporary);
            o.addProperty("IsRandomPrice", d.IsRandomPrice);
            o.addProperty("IsSpecialPrice", d.IsSpecialPrice);
            o.addProperty("BelongOrderDishId", "0");
            o.addProperty("PackageDishId", "0");
            o.add("Cookies", new JsonArray());
            a.add(o);
        }
        m.ImportedOrderId = orderId;
        return ok(wrap("DishViewList", a));
    }

    // ---- orders ----

    Reply orderInfo(Map<String, String> p) {
        // Uses st.order rather than st.openOrder, which the changing calls use.
        Order o = st.order(s(p, "OrderId"));
        if (o == null) return fail("订单不存在");
        Timespan ts = st.timespan(o.BusinessTimespanId);
        JsonObject j = new JsonObject();
        j.addProperty("DiningOrderId", o.DiningOrderId);
        j.addProperty("DoOrderTime", o.DoOrderTime);
        j.addProperty("SerialNumber", o.SerialNumber);
        // TableFee is always sent as 0.
        j.addProperty("TableFee", 0);
        j.addProperty("PeopleNum", o.PeopleNum);
        j.addProperty("OrderAmount", st.amount(o));
        // The waiter id is sent as a number parsed with num, so a non-numeric id gives 0.
        j.addProperty("Waiter", (int) num(o.Waiter));
        j.addProperty("WaiterName", st.userName(o.Waiter));
        j.addProperty("BusinessTimespanId", o.BusinessTimespanId);
        j.addProperty("BusinessTimespanName", ts == null ? "" : ts.BusinessTimespanName);
        j.addProperty("CreatedBy", st.userName(o.CreatedBy));
        // Lines are serialised field by field with Gson.
        j.add("DishList", GSON.toJsonTree(o.Lines));
        return ok(j);
    }

    /**
     * Reads any key as text: missing or null gives "", a primitive its string form (numbers too),
     * an object or array its JSON text.
     */
    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Accepts a JSON array or a comma string: ["1","2"] and "1,2" both give ["1","2"]. The -1
     * keeps empty slots, so "1,,3" gives three entries and positions stay aligned across the
     * parallel cooking lists. A missing key or empty string gives an empty list.
     */
    static List<String> strs(JsonObject o, String k) {
        JsonElement e = o.get(k);
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonNull() ? "" : x.getAsString());
        else if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) out.addAll(Arrays.asList(e.getAsString().split(",", -1)));
        return out;
    }

    /** Builds (not stores) the lines of a DoOrder/DoOrderConfirm; client OrderDishIds map to new server ids. */
    Reply buildLines(Order o, JsonArray info, String loginUser, Map<Line, JsonObject> out) {
        // Checks each client line (the dish exists as a dish or tea fee, the count is positive,
        // sell-out limits hold) and returns the first failure, or null once every line is in out.
        // Each line takes a new id from st.newLine, so the caller must wind nextLineId back when
        // nothing is kept.
        Map<String, Double> wanted = new HashMap<>();
        Map<String, String> ids = new HashMap<>();
        for (JsonElement e : info) {
            JsonObject x = e.getAsJsonObject();
            String dishId = str(x, "DishId");
            Dish d = st.dish(dishId);
            if (d == null && st.teaFeeByDish(dishId) == null) return fail("菜品" + str(x, "DishName") + "不存在");
            double n = num(str(x, "DishNum"));
            if (n <= 0) return fail(str(x, "DishName") + "数量不正确");
            if (d != null) {
                // Counts are summed per dish over this request: two lines of 3 against SalesOutNum
                // 5 pass the first (3) and fail the second (6 > 5).
                double total = wanted.merge(dishId, n, Double::sum);
                if (d.SalesOutType == 1) return fail(d.DishName + "已沽清");
                if (d.SalesOutType == 2 && total > d.SalesOutNum) return fail(d.DishName + "已限量，仅剩" + State.show(d.SalesOutNum) + "份");
            }
            String priceText = str(x, "DishPrice");
            String waiter = str(x, "WaiterId").isEmpty() ? loginUser : str(x, "WaiterId");
            // A blank DishPrice passes null instead of 0.
            Line l = st.newLine(o, dishId, str(x, "DishPortionsId"), n, priceText.isEmpty() ? null : num(priceText), str(x, "DishName"), waiter);
            if (loginUser != null && !loginUser.isEmpty()) l.CreatedByName = st.userName(loginUser);
            // Maps the client's OrderDishId to the new server id, used below to relink children;
            // with duplicate client ids the last wins.
            ids.put(str(x, "OrderDishId"), l.OrderDishId);
            l.BelongOrderDishId = str(x, "BelongOrderDishId").isEmpty() ? "0" : str(x, "BelongOrderDishId");
            l.PackageDishId = str(x, "PackageDishId").isEmpty() ? "0" : str(x, "PackageDishId");
            l.ReplacePackageDishId = str(x, "ReplacePackageDishId").isEmpty() ? "0" : str(x, "ReplacePackageDishId");
            // A missing or negative discount means 100.
            l.Discount = str(x, "Discount").isEmpty() || num(str(x, "Discount")) < 0 ? 100 : (int) num(str(x, "Discount"));
            l.DishProperty = str(x, "DishProperty").isEmpty() ? 1 : (int) num(str(x, "DishProperty"));
            l.IsTakeOut = (int) num(str(x, "IsTakeOut"));
            l.KitchenRemark = str(x, "KitchenRemark");
            l.OnlineOrderId = (long) num(str(x, "OnlineOrderId"));
            l.OnlineOrderDishId = (long) num(str(x, "OnlineOrderDishId"));
            // The client's tea type only fills in when newLine set none.
            if (!str(x, "TeaFeeType").isEmpty() && l.TeaFeeType == 0) l.TeaFeeType = (int) num(str(x, "TeaFeeType"));
            // A line that belongs to another line is never itself a package head.
            if (!"0".equals(l.BelongOrderDishId)) l.IsPackage = 0;
            List<String> cid = strs(x, "DishCookingId"), cname = strs(x, "DishCooking"), cnum = strs(x, "DishCookingNum"), cprice = strs(x, "CookingPriceGather");
            // The cooking lists are walked by index over the id list; a slot with neither id nor
            // name is skipped, a missing count means 1 and a missing price passes null.
            for (int k = 0; k < cid.size(); k++) {
                if (cid.get(k).isEmpty() && (k >= cname.size() || cname.get(k).isEmpty())) continue;
                String pr = k < cprice.size() ? cprice.get(k) : "";
                st.addCooking(l, cid.get(k), k < cname.size() ? cname.get(k) : null,
                        k < cnum.size() && !cnum.get(k).isEmpty() ? num(cnum.get(k)) : 1, pr.isEmpty() ? null : num(pr));
            }
            out.put(l, x);
        }
        // Runs after every line exists, since a child may come before its parent in the request; a
        // parent id not found in this request keeps its value, e.g. a line ordered earlier.
        for (Line l : out.keySet()) if (ids.containsKey(l.BelongOrderDishId)) l.BelongOrderDishId = ids.get(l.BelongOrderDishId);
        return null;
    }

    /**
     * Places the same dish list on every listed order, or with confirm only prices it. All orders
     * are checked and every line built and priced before anything is stored, so a failure leaves
     * every order as it was.
     */
    Reply doOrder(Map<String, String> p, Ctx c, boolean confirm) {
        // DiningOrderIds lists every order the lines go to: several tables ordered at once.
        List<Order> orders = new ArrayList<>();
        // Each comma-separated id must name an open order.
        for (String orderId : s(p, "DiningOrderIds").split(",")) {
            Order o = st.openOrder(orderId.trim());
            if (o == null) return fail("订单不存在或已结账，请先开台");
            orders.add(o);
        }
        String token = s(p, "OrderToken");
        // A token already used is refused with "99" for DoOrder only; DoOrderConfirm never checks
        // or records tokens.
        if (!confirm && !token.isEmpty() && st.orderTokens.contains(token)) return status("99", "该单已下过，请勿重复下单");
        JsonArray info;
        // A DishInfo that is not a JSON array becomes a format error instead of an exception.
        try { info = JsonParser.parseString(p.getOrDefault("DishInfo", "[]")).getAsJsonArray(); }
        catch (RuntimeException e) { return fail("菜品数据格式错误"); }
        if (info.size() == 0) return fail("没有要下单的菜品");
        String loginUser = c.session.UserId == null ? "" : c.session.UserId;
        // Line ids come from st.nextLineId as lines are built; mark lets a failure or a confirm
        // hand them back, so the next call reuses them.
        int mark = st.nextLineId;
        Map<Order, Map<Line, JsonObject>> builds = new LinkedHashMap<>();
        for (Order o : orders) {
            Map<Line, JsonObject> built = new LinkedHashMap<>();
            // Each order gets its own new lines built from the same info array, so two orders get
            // two sets of ids.
            Reply bad = buildLines(o, info, loginUser, built);
            if (bad != null) { st.nextLineId = mark; return bad; }
            // Prices of package items depend on their parent's count, so price them together with the order.
            List<Line> all = new ArrayList<>(o.Lines);
            all.addAll(built.keySet());
            // A throwaway order holding old and new lines, so pricing sees them together without
            // adding anything to the real order yet.
            Order view = new Order();
            view.Lines = all;
            for (Line l : built.keySet()) st.price(view, l);
            builds.put(o, built);
        }
        if (confirm) {
            st.nextLineId = mark;
            JsonArray a = new JsonArray();
            // Only the first order's lines are returned, in request order.
            for (Map.Entry<Line, JsonObject> e : builds.get(orders.get(0)).entrySet()) a.add(confirmModel(e.getKey(), e.getValue()));
            return ok(wrap("DishInfoList", a));
        }
        // The token text becomes a number on every line; a non-numeric token gives 0.
        long tokenValue = (long) num(token);
        for (Map.Entry<Order, Map<Line, JsonObject>> b : builds.entrySet()) {
            Order o = b.getKey();
            for (Line l : b.getValue().keySet()) {
                l.OrderToken = tokenValue;
                o.Lines.add(l);
                Dish d = st.dish(l.DishId);
                // A limited dish loses the ordered count, but never drops below 0.
                if (d != null && d.SalesOutType == 2) d.SalesOutNum = Math.max(0, d.SalesOutNum - l.DishNum);
            }
            o.DoOrderTime = State.now();
            Table seat = st.seatOf(o);
            // New dishes reopen a printed bill: the seat goes back to "2" and BillPrinted is
            // cleared.
            if (seat != null && o.DiningOrderId.equals(seat.DiningOrderId)) seat.TableStatus = "2";
            o.BillPrinted = false;
        }
        // Recorded only once every line is stored, so a refused call can be retried with the same
        // token.
        if (!token.isEmpty()) st.orderTokens.add(token);
        return ok();
    }

    /** A priced line as the app's ConfirmDishModel; ids are the client's own. */
    JsonObject confirmModel(Line l, JsonObject x) {
        JsonObject o = new JsonObject();
        o.addProperty("DishId", l.DishId);
        o.addProperty("DishName", l.DishName);
        o.addProperty("DishSerial", l.DishSerial);
        o.addProperty("DishPortions", l.DishPortions);
        o.addProperty("DishPortionsId", l.DishPortionsId);
        o.addProperty("DiningOrderId", l.DiningOrderId);
        o.addProperty("OrderDishId", str(x, "OrderDishId"));
        o.addProperty("BelongOrderDishId", str(x, "BelongOrderDishId").isEmpty() ? "0" : str(x, "BelongOrderDishId"));
        o.addProperty("PackageDishId", l.PackageDishId);
        o.addProperty("ReplacePackageDishId", l.ReplacePackageDishId);
        o.addProperty("Waiter", l.Waiter);
        o.addProperty("WaiterName", l.WaiterName);
        o.addProperty("ActualCookingPrice", l.CookingPrice);
        o.addProperty("CookingPrice", l.CookingPrice);
        o.addProperty("Amount", l.Amount);
        o.addProperty("DishPrice", l.LastPrice);
        o.addProperty("DishNum", l.DishNum);
        o.addProperty("DishPriceOrg", l.LastPrice);
        o.addProperty("DishPriceAdd", l.DishPriceAdd);
        o.addProperty("DishSaleAmount", l.Amount);
        o.addProperty("DishMoney", l.LastPrice);
        o.addProperty("IsTakeOut", l.IsTakeOut);
        o.addProperty("StatusCode", 0);
        o.addProperty("DishProperty", l.DishProperty);
        // The confirm screen reads this flag inverted: 1 = no weighing needed.
        o.addProperty("IsConfirmWeight", l.IsConfirmWeight == 2 ? 0 : 1);
        o.addProperty("PriceType", l.PriceType);
        // KitchenRemark text is sent as a number; non-numeric text gives 0.
        o.addProperty("KitchenRemark", (int) num(l.KitchenRemark));
        o.addProperty("TeaType", l.TeaFeeType);
        o.addProperty("DiscountType", 0);
        o.addProperty("Discount", l.Discount);
        o.addProperty("IsFreeDish", 0);
        o.addProperty("IsMainPackage", l.IsPackage == 1);
        o.addProperty("IsSpecialOfferDish", l.IsSpecialPrice == 1);
        o.addProperty("IsDoneOrder", false);
        o.addProperty("IsMultiMian", l.DishProperty == 3);
        o.addProperty("IsMultiDishChild", l.DishProperty == 4);
        // A child is any line that belongs to another.
        o.addProperty("IsPackageDishChild", !"0".equals(l.BelongOrderDishId));
        JsonArray req = new JsonArray();
        for (LineCooking k : l.DishCookingList) {
            JsonObject r = new JsonObject();
            // Each request carries the client's OrderDishId, not the server id of the line.
            r.addProperty("OrderDishId", str(x, "OrderDishId"));
            r.addProperty("RequestId", k.DishCookingId);
            r.addProperty("RequestName", k.CookingName);
            r.addProperty("RequestPrice", k.Price);
            r.addProperty("RequestNum", k.DishCookingNum);
            r.addProperty("ReturnRequestNum", k.ReturnedDishCookingNum);
            r.addProperty("IsManual", k.IsManual == 1);
            r.addProperty("MappingId", 0);
            req.add(r);
        }
        o.add("DishRequestList", req);
        return o;
    }

    /**
     * A missing line gives null, which callers fold into their not-found check.
     */
    Order orderOfLine(Line l) { return l == null ? null : st.order(l.DiningOrderId); }

    Reply remind(Map<String, String> p) {
        Line l = st.line(s(p, "OrderDishId"));
        if (l == null || st.openOrder(l.DiningOrderId) == null) return fail("菜品不存在或订单已结账");
        // A return line, one whose ReturnOrderDishId is not "0", cannot be reminded.
        if (!"0".equals(l.ReturnOrderDishId)) return fail("已退菜品不能催菜");
        l.DishReminderDate = State.now();
        return ok();
    }

    Reply takeDish(Map<String, String> p) {
        String id = s(p, "OrderDishId");
        Order o = st.openOrder(s(p, "DiningOrderId"));
        // With no OrderDishId, or "0", every line of DiningOrderId that is not a return line is
        // marked served (2).
        if (id.isEmpty() || "0".equals(id)) {
            if (o == null) return fail("订单不存在或已结账");
            for (Line l : o.Lines) if ("0".equals(l.ReturnOrderDishId)) l.OrderDishStatus = 2;
            return ok();
        }
        Line l = st.line(id);
        if (l == null || st.openOrder(l.DiningOrderId) == null) return fail("菜品不存在或订单已结账");
        l.OrderDishStatus = 2;
        // Otherwise the line and its children are marked, the children found through the line's
        // own order, not through DiningOrderId.
        for (Line sub : orderOfLine(l).Lines) if (l.OrderDishId.equals(sub.BelongOrderDishId)) sub.OrderDishStatus = 2;
        return ok();
    }

    Reply reasons(Map<String, String> p) {
        int type = i(p, "ReasonType");
        JsonArray a = new JsonArray();
        for (State.Reason r : st.reasons) {
            if (r.ReasonType != type) continue;
            JsonObject o = new JsonObject();
            o.addProperty("ReasonId", r.ReasonId);
            o.addProperty("ReasonText", r.ReasonText);
            o.addProperty("IsLostMaterial", r.IsLostMaterial);
            a.add(o);
        }
        return ok(wrap("ReasonList", a));
    }

    /**
     * A positive id with a stored reason gives that reason's text; otherwise, or for an unknown
     * id, the client's free text.
     */
    String reasonText(int id, String text) {
        if (id > 0) for (State.Reason r : st.reasons) if (r.ReasonId == id) return r.ReasonText;
        return text;
    }

    /** A copy of a line with a new server id. */
    Line copy(Line l) {
        // Deep copy by a Gson round trip, so the copy shares no lists with the original; every
        // field, DishNum included, is copied before the id and date are replaced.
        Line c = GSON.fromJson(GSON.toJson(l), Line.class);
        c.OrderDishId = String.valueOf(st.nextLineId++);
        c.OrderDate = State.now();
        return c;
    }

    /** Changes a line's count, scaling its package items with it. */
    void setCount(Order o, Line l, double n) {
        // Stores the new count rounded to three decimals and reprices the line.
        double old = l.DishNum;
        l.DishNum = Math.round(n * 1000) / 1000.0;
        st.price(o, l);
        // Only for a package head whose previous count was above 0, which guards the division;
        // children with DishProperty 4 scale in proportion, so old 2, new 1 and child 4 gives
        // child 2.
        if (old > 0 && l.IsPackage == 1)
            for (Line sub : o.Lines) if (l.OrderDishId.equals(sub.BelongOrderDishId) && sub.DishProperty == 4) { sub.DishNum = sub.DishNum * n / old; st.price(o, sub); }
        // Every child is then repriced, since a package item's price depends on its parent's
        // count.
        for (Line sub : o.Lines) if (l.OrderDishId.equals(sub.BelongOrderDishId)) st.price(o, sub);
    }

    /**
     * Returns part or all of a line: a copy holding the returned count and reason is placed after
     * the original, and the original's count drops by that much, to 0 on a full return.
     */
    Reply returnDish(Map<String, String> p) {
        Line l = st.line(s(p, "OrderDishId"));
        Order o = orderOfLine(l);
        if (l == null || o == null || !"open".equals(o.Status)) return fail("菜品不存在或订单已结账");
        if (!"0".equals(l.ReturnOrderDishId)) return fail("已退菜品不能再退");
        if (l.IsFreeDish == 1) return fail("赠送菜品不能退菜");
        double n = d(p, "DishNum");
        if (n <= 0) return fail("退菜数量不正确");
        // The 1e-9 margin absorbs floating-point noise when the full ordered count is returned.
        if (n > l.DishNum + 1e-9) return fail("退菜数量超过已点数量（" + State.show(l.DishNum) + "）");
        Line r = copy(l);
        // The link back to the original marks the copy as a return line, which remind, free and
        // move then treat apart.
        r.ReturnOrderDishId = l.OrderDishId;
        r.DishNum = n;
        r.DishReturnReason = reasonText(i(p, "DishReturnReasonId"), s(p, "DishReturnReason"));
        // The return line carries no cooking requests, so none is charged on it.
        r.DishCookingList.clear();
        r.DishCooking = r.DishCookingId = r.DishCookingNum = r.DishCookingUtilPrice = "";
        st.price(o, r);
        o.Lines.add(o.Lines.indexOf(l) + 1, r);
        setCount(o, l, l.DishNum - n);
        Dish d = st.dish(l.DishId);
        // A limited dish gets the count back unless IsLostMaterial is set.
        if (d != null && d.SalesOutType == 2 && i(p, "IsLostMaterial") == 0) d.SalesOutNum += n;
        return ok();
    }

    Reply freeDish(Map<String, String> p) {
        Line l = st.line(s(p, "OrderDishId"));
        Order o = orderOfLine(l);
        if (l == null || o == null || !"open".equals(o.Status)) return fail("菜品不存在或订单已结账");
        if (!"0".equals(l.ReturnOrderDishId)) return fail("已退菜品不能赠送");
        // A line that is already free goes back to paid at once, whatever DishNum says.
        if (l.IsFreeDish == 1) {
            l.IsFreeDish = 0;
            l.DishFreeReason = "";
            l.DishFreeReasonId = 0;
            st.price(o, l);
            return ok();
        }
        // A blank DishNum frees the whole line.
        double n = s(p, "DishNum").isEmpty() ? l.DishNum : d(p, "DishNum");
        if (n <= 0) return fail("赠送数量不正确");
        if (n > l.DishNum + 1e-9) return fail("赠送数量超过已点数量（" + State.show(l.DishNum) + "）");
        Line free = l;
        // Example: a line of 3 with 1 freed splits off a copy of 1 that becomes free while the
        // original drops to 2; freeing 3 marks the original itself.
        if (n < l.DishNum - 1e-9) {
            free = copy(l);
            free.DishNum = n;
            o.Lines.add(o.Lines.indexOf(l) + 1, free);
            setCount(o, l, l.DishNum - n);
        }
        free.IsFreeDish = 1;
        free.DishFreeReasonId = i(p, "DishFreeReasonId");
        free.DishFreeReason = reasonText(free.DishFreeReasonId, s(p, "DishFreeReason"));
        st.price(o, free);
        return ok();
    }

    Reply confirmWeight(Map<String, String> p) {
        Line l = st.line(s(p, "OrderDishId"));
        Order o = orderOfLine(l);
        if (l == null || o == null || !"open".equals(o.Status)) return fail("菜品不存在或订单已结账");
        // Only a line waiting for weighing (IsConfirmWeight 2) takes a weight; the weight replaces
        // the count and the flag drops to 0, so it cannot be weighed twice.
        if (l.IsConfirmWeight != 2) return fail(l.DishName + "不需要称重确认");
        double w = d(p, "Weight");
        if (w <= 0) return fail("重量不正确");
        l.DishNum = w;
        l.IsConfirmWeight = 0;
        st.price(o, l);
        return ok();
    }

    /**
     * Moves a line together with its package children and its return lines to another open order,
     * found by AimOrderId or else by the open order on AimTableId's real table.
     */
    Reply changeDishTable(Map<String, String> p) {
        Line l = st.line(s(p, "OrderDishId"));
        Order from = orderOfLine(l);
        if (l == null || from == null || !"open".equals(from.Status)) return fail("菜品不存在或订单已结账");
        if (!"0".equals(l.ReturnOrderDishId)) return fail("已退菜品不能转台");
        Order aim = st.openOrder(s(p, "AimOrderId"));
        if (aim == null) {
            Table t = st.seat(s(p, "AimTableId"), 0);
            aim = t == null ? null : st.openOrder(t.DiningOrderId);
        }
        if (aim == null) return fail("目标餐台未开台");
        if (aim == from) return fail("目标餐台与原餐台相同");
        List<Line> moving = new ArrayList<>();
        for (Line x : from.Lines)
            if (x == l || l.OrderDishId.equals(x.BelongOrderDishId) || l.OrderDishId.equals(x.ReturnOrderDishId)) moving.add(x);
        // Each moved line gets the target's DiningOrderId, so later lookups through orderOfLine
        // find the new order.
        from.Lines.removeAll(moving);
        for (Line x : moving) { x.DiningOrderId = aim.DiningOrderId; aim.Lines.add(x); }
        return ok();
    }

    Reply teaFees(Map<String, String> p) {
        Order o = st.order(s(p, "DiningOrderId"));
        // An unknown order, or one with 0 people, counts as one person.
        int people = o == null ? 1 : Math.max(1, o.PeopleNum);
        JsonArray a = new JsonArray();
        for (TeaFee f : st.teaFees) {
            JsonObject j = new JsonObject();
            j.addProperty("TeaFeeId", f.TeaFeeId);
            j.addProperty("TeaFeeType", f.TeaFeeType);
            j.addProperty("DishId", f.DishId);
            j.addProperty("DishName", f.DishName);
            j.addProperty("Price", State.fmt(f.Price));
            j.addProperty("DishPrice", State.fmt(f.Price));
            j.addProperty("LastPrice", f.Price);
            j.addProperty("DishPortionsId", f.DishPortionsId);
            j.addProperty("DishPortions", f.DishPortions);
            // Per-person fees (TeaFeeType 1) default to the people count, e.g. 4 people gives 4.0;
            // every other fee defaults to 1.
            j.addProperty("DishNum", (double) (f.TeaFeeType == 1 ? people : 1));
            j.addProperty("IsDefault", f.IsDefault);
            j.addProperty("Discount", 100);
            j.addProperty("IsFreeDish", 0);
            j.addProperty("DishProperty", 1);
            // Echoes the client's id when the order is unknown.
            j.addProperty("DiningOrderId", o == null ? s(p, "DiningOrderId") : o.DiningOrderId);
            a.add(j);
        }
        return ok(wrap("TeaFeeList", a));
    }

    Reply printBill(Map<String, String> p) {
        Order o = st.openOrder(s(p, "DiningOrderId"));
        if (o == null) return fail("订单不存在或已结账");
        // DoOrder clears this flag again and sets the seat back to "2".
        o.BillPrinted = true;
        Table seat = st.seatOf(o);
        // The seat shows bill printed "3" only while it still points at this order.
        if (seat != null && o.DiningOrderId.equals(seat.DiningOrderId)) seat.TableStatus = "3";
        return ok();
    }

    Reply hasDishes(Map<String, String> p) {
        Order o = st.order(s(p, "DiningOrderId"));
        boolean any = false;
        // "1" if any line is neither a tea fee nor a return line; an unknown order answers "0".
        if (o != null) for (Line l : o.Lines) if (l.TeaFeeType == 0 && "0".equals(l.ReturnOrderDishId)) any = true;
        return ok(new JsonPrimitive(any ? "1" : "0"));
    }

    Reply hasTea(Map<String, String> p) {
        Order o = st.order(s(p, "DiningOrderId"));
        boolean tea = false;
        if (o != null) for (Line l : o.Lines) if (l.TeaFeeType != 0) tea = true;
        // "1" when tea fees are configured and the order has no tea line yet; an unknown order
        // counts as having no tea line.
        return ok(new JsonPrimitive(!st.teaFees.isEmpty() && !tea ? "1" : "0"));
    }
}
