// In-memory state of the stand-in for the restaurant back-office server, written for this project's tests and tries.
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows, as plain public fields. Field names are the keys of seed.json and,
 * for tables, orders and lines, the reply keys the app reads. Callers that read it while the server
 * runs synchronize on the State object, as the server does for every request.
 */
public class State {

    public static class Shop { public String ShopName, LicenseInfo; public int VersionType, LicenseDays; public List<String> BackgroundImages = new ArrayList<>(); }

    public static class Config {
        public String TerminalName = "";
        public int InputWaiterType, EnableTimerCharge, KitTablePrintType, RandomPriceDishConfirm, OrderDishAddUp,
                EnabledDishSmallAmount, DishSmallAmountType, PadOrderDishType, VerifyOrderDish;
        public Map<String, Integer> ReasonConfig = new LinkedHashMap<>();
    }

    public static class User {
        public String UserId, LoginName, UserName, Password;
        public int Manager;
        /** Operation codes (the app's OperationSet) of the rights the user holds; a manager holds every one. */
        public List<Integer> Rights = new ArrayList<>();
        public boolean holds(int operation) { return Manager == 1 || Rights.contains(operation); }
    }
    public static class Floor { public String FloorId, FloorName; }
    public static class TableType { public String DiningTableTypeId, DiningTableTypeName; }

    /** A table, or a virtual sub-table (VirtualTableSerial > 0) sharing its TableId. */
    public static class Table {
        public String TableId, TableName, TableSerial, DiningTableTypeId, FloorId, TableFeeStr = "";
        public int Capacity, VirtualTableSerial;
        /** 1 free, 2 occupied, 3 bill printed, 4 to clean, 5 disabled, 99 reserved. */
        public String TableStatus = "1";
        public String DiningOrderId = "0";
        public Map<String, String> BookDetail;
    }

    public static class Timespan { public String BusinessTimespanId, BusinessTimespanName, BeginTime, EndTime; }
    public static class DishType { public String DishTypeId, DishTypeName, DishCookings = ""; public List<DishType> SubDishType = new ArrayList<>(); }
    public static class Cooking { public String DishCookingId, CookingName; public double Price; public int IsRequestNum; }
    public static class CookingGroup { public String DishCookingGroupId, DishCookingGroupName; public int AllowMultipleSelect; public List<Cooking> DishCookingList = new ArrayList<>(); }
    public static class Portion { public String PortionsId, PortionsName; public double Price, LastPrice; public int PriceType, IsDefault; }
    public static class Replacement { public String DishId, PortionsId; public double ChangePrice; }
    public static class PackageSlot { public String PackageDishId, DishId, PortionsId; public double DishNum = 1; public int IsMust; public List<Replacement> Replace = new ArrayList<>(); }

    public static class Dish {
        public String DishId, DishTypeId, ParentDishTypeId, DishName, DishSerial, DishSpell = "", DishSummary = "", DishCookings = "",
                Introduction = "", Material = "", Practice = "";
        public int IsConfirmWeight, IsSpecial, IsPackage, IsTemporary, IsRandomPrice, IsSingleOrder = 1, IsSpecialPrice, IsPadSpecialPrice;
        /** 0 normal, 1 sold out, 2 limited to SalesOutNum more. */
        public int SalesOutType;
        public double SalesOutNum;
        public boolean IsModifyNum = true;
        public List<Portion> Portions = new ArrayList<>();
        public List<PackageSlot> PackageItems = new ArrayList<>();
    }

    public static class TeaFee { public String TeaFeeId, DishId, DishName, DishPortionsId, DishPortions; public int TeaFeeType, IsDefault; public double Price; }
    public static class Reason { public int ReasonId, ReasonType, IsLostMaterial; public String ReasonText; }
    public static class MenuDish { public String DishId, DishPortionsId; public double DishNum = 1; }
    public static class Menu { public String MenuId, MenuNum, MenuOwner, Phone, CustomerType, OrderTime, ImportedOrderId; public List<MenuDish> Dishes = new ArrayList<>(); }

    public static class Terminal {
        public int TerminalId, TerminalType, CallPopupType, BinderType, SelfHelpTableId, SelfHelpAutoOpenTable;
        public String TerminalSerial = "", TerminalName, Remark = "", RemindMessage = "", BindTableIds = "", BindDishTypeIds = "";
    }

    /** One cooking/requirement on an order line; keys as the app's DishCookingModel. */
    public static class LineCooking { public String DishCookingId, CookingName; public double Price, DishCookingNum, ReturnedDishCookingNum; public int IsRequestNum, IsManual; }

    /** One order line; its non-transient field names are the keys the app's OrderedDishModel reads. */
    public static class Line {
        public String OrderDishId, DiningOrderId, DishId, DishName, DishSerial, DishPortions = "", DishPortionsId = "";
        public String Price = "0", DishPrice = "0";
        public double LastPrice, DishNum, CookingPrice, Amount, DishMoney, DishPriceAdd, ReplacePrice;
        public int Discount = 100;
        public String DishCooking = "", DishCookingId = "", DishCookingNum = "", DishCookingUtilPrice = "";
        public List<LineCooking> DishCookingList = new ArrayList<>();
        /** 1 normal dish, 2 weighed dish waiting for its weight, 0 weight confirmed. */
        public int IsConfirmWeight = 1;
        public int IsFreeDish, IsPackage, DishProperty = 1, IsTemporary, IsRandomPrice, IsSpecialPrice, PriceType, TeaFeeType, IsTakeOut;
        public String BelongOrderDishId = "0", PackageDishId = "0", ReplacePackageDishId = "0", TeaFeeId = "", KitchenRemark = "";
        public String Waiter = "", WaiterName = "", CreatedByName = "", OrderDate = "", DishReminderDate = "";
        /** "0" for an ordered line; the OrderDishId of the returned line on a return line. */
        public String ReturnOrderDishId = "0";
        public String DishReturnReason = "";
        public double DishReturnCount;
        /** 1 ordered, 2 served. */
        public int OrderDishStatus = 1;
        public long OrderToken, OnlineOrderId, OnlineOrderDishId;
        public String BigImage = "", MidImage = "", SmallImage = "";
        public transient String DishFreeReason = "";
        public transient int DishFreeReasonId;
    }

    public static class Order {
        public String DiningOrderId, SerialNumber, TableId, Waiter = "", BusinessTimespanId = "", Remark = "", CreatedBy = "";
        public String GroupName = "", GroupSerial = "", OpenTime = "", DoOrderTime = "";
        public int PeopleNum, VirtualTableSerial, BelongDiningTableId, IsMainTable;
        /** open, paid or cancelled. */
        public String Status = "open";
        public boolean BillPrinted;
        public List<Line> Lines = new ArrayList<>();
    }

    /** A client, known by its cookie or, without one, by its address; Grants: the rights a supervisor granted it (VerifyOperation). */
    public static class Session { public String Sid, Address, UserId, DeviceId; public Set<Integer> Grants = new HashSet<>(); }
    public static class Call { public String TableId, OrderId, Time; }

    public Shop shop;
    public Config config;
    public List<User> users = new ArrayList<>();
    public List<Floor> floors = new ArrayList<>();
    public List<TableType> tableTypes = new ArrayList<>();
    public List<Table> tables = new ArrayList<>();
    public List<Timespan> timespans = new ArrayList<>();
    public List<DishType> dishTypes = new ArrayList<>();
    public List<CookingGroup> cookingGroups = new ArrayList<>();
    public List<Dish> dishes = new ArrayList<>();
    public List<TeaFee> teaFees = new ArrayList<>();
    public List<Reason> reasons = new ArrayList<>();
    public List<Menu> menus = new ArrayList<>();
    public List<Terminal> terminals = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public Set<String> orderTokens = new HashSet<>();
    public List<Call> calls = new ArrayList<>();
    public Map<String, Session> sessions = new HashMap<>();
    public int nextOrderId = 1001, nextLineId = 50001, nextGroup = 1;
    /**
     * The terminal's authorisation was withdrawn: every call but Verify is answered "98". Only a
     * test sets it (transient: no seed key sets it).
     */
    public transient boolean authorisationWithdrawn;

    /** Reads the seed file and links what it names: table→order, dish→type, seeded order lines. */
    public static State load(Path seed) throws IOException {
        State s = new Gson().fromJson(Files.readString(seed, StandardCharsets.UTF_8), State.class);
        for (Table t : s.tables) {
            if (t.TableSerial == null) t.TableSerial = t.TableName;
            if (t.TableFeeStr == null) t.TableFeeStr = "";
        }
        for (DishType top : s.dishTypes)
            for (DishType sub : top.SubDishType)
                for (Dish d : s.dishes)
                    if (sub.DishTypeId.equals(d.DishTypeId)) d.ParentDishTypeId = top.DishTypeId;
        for (Dish d : s.dishes) {
            if (d.DishSerial == null) d.DishSerial = d.DishId;
            for (Portion p : d.Portions) if (p.LastPrice == 0) p.LastPrice = p.Price;
        }
        for (Order o : s.orders) {
            List<Line> seeded = o.Lines;
            o.Lines = new ArrayList<>();
            o.SerialNumber = s.serial(o.DiningOrderId);
            o.OpenTime = o.DoOrderTime = now();
            Table t = s.seat(o.TableId, 0);
            t.DiningOrderId = o.DiningOrderId;
            o.BillPrinted = "3".equals(t.TableStatus);
            for (Line l : seeded) {
                Line line = s.newLine(o, l.DishId, l.DishPortionsId, l.DishNum, null, null, o.Waiter);
                if (!l.DishCookingId.isEmpty()) s.addCooking(line, l.DishCookingId, null, 1, null);
                s.price(o, line);
                o.Lines.add(line);
            }
            s.nextOrderId = Math.max(s.nextOrderId, Integer.parseInt(o.DiningOrderId) + 1);
        }
        return s;
    }

    // ---- look-ups ----

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    String serial(String orderId) { return new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-" + orderId; }

    public User user(String id) { for (User u : users) if (u.UserId.equals(id)) return u; return null; }
    public User userByLogin(String name) { for (User u : users) if (u.LoginName.equalsIgnoreCase(name)) return u; return null; }
    public String userName(String id) { User u = user(id); return u == null ? "" : u.UserName; }

    /** The table entry for a table id and virtual serial (0 = the table itself). */
    public Table seat(String tableId, int serial) {
        for (Table t : tables) if (t.TableId.equals(tableId) && t.VirtualTableSerial == serial) return t;
        return null;
    }

    public Table seatOf(Order o) { return o == null ? null : seat(o.TableId, o.VirtualTableSerial); }

    public Order order(String id) { for (Order o : orders) if (o.DiningOrderId.equals(id)) return o; return null; }

    public Order openOrder(String id) { Order o = order(id); return o != null && "open".equals(o.Status) ? o : null; }

    public Dish dish(String id) { for (Dish d : dishes) if (d.DishId.equals(id)) return d; return null; }

    public TeaFee teaFeeByDish(String dishId) { for (TeaFee f : teaFees) if (f.DishId.equals(dishId)) return f; return null; }

    public Cooking cooking(String id) {
        for (CookingGroup g : cookingGroups) for (Cooking c : g.DishCookingList) if (c.DishCookingId.equals(id)) return c;
        return null;
    }

    public Timespan timespan(String id) { for (Timespan t : timespans) if (t.BusinessTimespanId.equals(id)) return t; return null; }

    /** The meal period covering the current time, else the first. */
    public String currentTimespan() {
        String hm = new SimpleDateFormat("HH:mm").format(new Date());
        for (Timespan t : timespans) if (hm.compareTo(t.BeginTime) >= 0 && hm.compareTo(t.EndTime) < 0) return t.BusinessTimespanId;
        return timespans.isEmpty() ? "0" : timespans.get(0).BusinessTimespanId;
    }

    public static Portion portion(Dish d, String portionId) {
        Portion def = null;
        for (Portion p : d.Portions) {
            if (p.PortionsId.equals(portionId)) return p;
            if (def == null || p.IsDefault == 1 && def.IsDefault != 1) def = p;
        }
        return def;
    }

    public Line line(String orderDishId) {
        for (Order o : orders) for (Line l : o.Lines) if (l.OrderDishId.equals(orderDishId)) return l;
        return null;
    }

    // ---- order lines ----

    /** A new line for a dish or tea fee; price null = the portion's current price, name null = the menu's. */
    Line newLine(Order o, String dishId, String portionId, double num, Double price, String name, String waiter) {
        Line l = new Line();
        l.OrderDishId = String.valueOf(nextLineId++);
        l.DiningOrderId = o.DiningOrderId;
        l.DishId = dishId;
        l.DishNum = num;
        l.Waiter = waiter == null ? "" : waiter;
        l.WaiterName = userName(l.Waiter);
        l.CreatedByName = l.WaiterName;
        l.OrderDate = now();
        Dish d = dish(dishId);
        TeaFee f = teaFeeByDish(dishId);
        double unit = 0;
        if (d != null) {
            Portion p = portion(d, portionId);
            l.DishName = d.DishName;
            l.DishSerial = d.DishSerial;
            if (p != null) {
                l.DishPortionsId = p.PortionsId;
                l.DishPortions = p.PortionsName;
                unit = p.LastPrice;
                l.PriceType = p.PriceType;
            }
            l.IsConfirmWeight = d.IsConfirmWeight == 1 ? 2 : 1;
            l.IsTemporary = d.IsTemporary;
            l.IsRandomPrice = d.IsRandomPrice;
            l.IsSpecialPrice = d.IsSpecialPrice;
            l.IsPackage = d.IsPackage;
            l.BigImage = "dish/" + dishId + "_big.png";
            l.MidImage = "dish/" + dishId + "_mid.png";
            l.SmallImage = "dish/" + dishId + "_small.png";
        } else if (f != null) {
            l.DishName = f.DishName;
            l.DishSerial = f.DishId;
            l.DishPortionsId = f.DishPortionsId;
            l.DishPortions = f.DishPortions;
            l.TeaFeeType = f.TeaFeeType;
            l.TeaFeeId = f.TeaFeeId;
            unit = f.Price;
        }
        if (price != null) unit = price;
        if (name != null && !name.isEmpty() && (d == null || d.IsTemporary == 1)) l.DishName = name;
        l.Price = l.DishPrice = fmt(unit);
        l.LastPrice = l.DishMoney = unit;
        return l;
    }

    void addCooking(Line l, String id, String name, double num, Double price) {
        Cooking c = cooking(id);
        LineCooking lc = new LineCooking();
        lc.DishCookingId = id;
        lc.CookingName = name != null && !name.isEmpty() ? name : c != null ? c.CookingName : id;
        lc.Price = price != null ? price : c != null ? c.Price : 0;
        lc.DishCookingNum = num;
        lc.IsRequestNum = c != null ? c.IsRequestNum : 0;
        lc.IsManual = c == null ? 1 : 0;
        l.DishCookingList.add(lc);
        List<String> names = new ArrayList<>(), ids = new ArrayList<>(), nums = new ArrayList<>(), prices = new ArrayList<>();
        for (LineCooking k : l.DishCookingList) {
            names.add(k.CookingName); ids.add(k.DishCookingId); nums.add(fmt(k.DishCookingNum)); prices.add(fmt(k.Price));
        }
        l.DishCooking = String.join(",", names);
        l.DishCookingId = String.join(",", ids);
        l.DishCookingNum = String.join(",", nums);
        l.DishCookingUtilPrice = String.join(",", prices);
    }

    /** Recomputes a line's cooking price and amount: free and return lines cost nothing. */
    void price(Order o, Line l) {
        double cooking = 0;
        for (LineCooking c : l.DishCookingList) cooking += c.Price * (c.DishCookingNum > 0 ? c.DishCookingNum - c.ReturnedDishCookingNum : 1);
        l.CookingPrice = cooking;
        double unit = l.LastPrice, amount;
        if (!"0".equals(l.BelongOrderDishId) && l.DishProperty != 4) {
            double parentNum = 1;
            for (Line p : o.Lines) if (p.OrderDishId.equals(l.BelongOrderDishId)) parentNum = p.DishNum;
            amount = unit * parentNum + cooking;
        } else {
            amount = unit * l.DishNum * l.Discount / 100.0 + cooking;
        }
        if (l.IsFreeDish == 1 || !"0".equals(l.ReturnOrderDishId)) amount = 0;
        l.Amount = round(amount);
        l.DishPriceAdd = "0".equals(l.BelongOrderDishId) ? 0 : unit;
    }

    public double amount(Order o) {
        double sum = 0;
        for (Line l : o.Lines) sum += l.Amount;
        return round(sum);
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    /** A quantity or amount as people read it: 3, 2.5. */
    static String show(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round(v)); }

    static String fmt(double v) { return v == Math.rint(v) ? String.valueOf((long) v) + ".0" : String.valueOf(round(v)); }
}
