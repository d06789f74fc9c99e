/*
 * Converts JSON response strings from the server into the app's bean objects, page wrappers and
 * status values. Each parser wraps the text in an org.json JSONObject and pulls the "result"
 * member (or "code" / "message") through the getString and getInt helpers inherited from
 * JsonPacket. It then hands that extracted JSON text to a new Gson instance with a TypeToken for
 * the target type. Every method catches Exception, prints the stack trace and returns whatever its
 * local result held at that moment, so callers get a default-constructed bean, an empty list, ""
 * or false instead of an exception. The methods share no state, so they can be called in any
 * order.
 */
package com.belnetro.shangpinhealth.user.utils;

import com.belnetro.shangpinhealth.user.bean.AImessage;
import com.belnetro.shangpinhealth.user.bean.AccountInfo;
import com.belnetro.shangpinhealth.user.bean.Authentication;
import com.belnetro.shangpinhealth.user.bean.BillBean;
import com.belnetro.shangpinhealth.user.bean.CheckVersion;
import com.belnetro.shangpinhealth.user.bean.Dictionaries;
import com.belnetro.shangpinhealth.user.bean.FamilyMember;
import com.belnetro.shangpinhealth.user.bean.HealthFileInfo;
import com.belnetro.shangpinhealth.user.bean.InformationZiXunBean;
import com.belnetro.shangpinhealth.user.bean.InquisitionOrderInfo;
import com.belnetro.shangpinhealth.user.bean.Medical;
import com.belnetro.shangpinhealth.user.bean.MedicalAllergy;
import com.belnetro.shangpinhealth.user.bean.MedicalFamily;
import com.belnetro.shangpinhealth.user.bean.MedicalHabitsCustom;
import com.belnetro.shangpinhealth.user.bean.MessageInfo;
import com.belnetro.shangpinhealth.user.bean.MessageListInfo;
import com.belnetro.shangpinhealth.user.bean.MyInviteInfoDoc;
import com.belnetro.shangpinhealth.user.bean.OrderInfo;
import com.belnetro.shangpinhealth.user.bean.OrderInfoService;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.bean.Point;
import com.belnetro.shangpinhealth.user.bean.RecommendDocter;
import com.belnetro.shangpinhealth.user.bean.RedPacket;
import com.belnetro.shangpinhealth.user.bean.TimeSelectNewBean;
import com.belnetro.shangpinhealth.user.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends JsonPacket so the static getString and getInt helpers used throughout can be called
 * without a qualifier.
 */
public class JsonParseUtil extends JsonPacket {

    /**
     * Lazily created shared instance; the parse methods are all static and never read it.
     */
    private static JsonParseUtil exDataParse;

    private JsonParseUtil() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls; there is
     * no synchronization around the null check.
     */
    public static JsonParseUtil instance() {
        if (exDataParse == null) {
            exDataParse = new JsonParseUtil();
        }
        return exDataParse;
    }

    /**
     * True only when the response's "code" value equals "10000". Unparseable input, or any
     * exception raised while reading or comparing "code", is printed and yields false.
     */
    public static boolean isValidate(String ret) {
        try {
            JSONObject dataJson = new JSONObject(ret);
            if(getString("code", dataJson).equals("10000")){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the "message" member of the response as read by getString, or "" when the text
     * cannot be parsed as a JSON object.
     */
    public static String getMessage(String ret) {
        String message = "";
        try {
            JSONObject dataJson = new JSONObject(ret);
            message = getString("message", dataJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }
    /**
     * Same extraction as getMessage but for the "result" member, the same member the bean parsers
     * below read before handing it to Gson.
     */
    public static String getresult(String ret) {
        String message = "";
        try {
            JSONObject dataJson = new JSONObject(ret);
            message = getString("result", dataJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }


    /**
     * Returns the raw "code" value so callers can branch on specific codes that isValidate folds
     * into a single boolean; it returns "" on a parse failure.
     */
    public static String getErrorCode(String ret) {
        String code="";

        try {
            JSONObject dataJson = new JSONObject(ret);
            code = getString("code", dataJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Looser variant of isValidate used for AI responses: it accepts three codes instead of one,
     * and anything else, including a parse failure, gives false.
     */
    public static boolean isAIValidate(String ret) {
        try {
            JSONObject dataJson = new JSONObject(ret);
            String cood = getString("code", dataJson);
            // Each code is compared as a string, so a value such as "10000 " with trailing space
            // would not match.
            if (cood.equals("10000")||cood.equals("20010")||cood.equals("20020")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Template for the single-object parsers below: read "result", and only if it is non-empty
     * replace the default bean with Gson's result. Otherwise the caller gets a new, empty UserInfo
     * rather than null.
     */
    public static UserInfo getUserInfo(String ret) {
        UserInfo info = new UserInfo();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            // The result text is checked before Gson runs, so a response without a usable "result"
            // never reaches Gson and the default bean is returned.
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass carries the target type for Gson; for a plain
                // class this is equivalent to passing UserInfo.class.
                info = gson.fromJson(data, new TypeToken<UserInfo>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Same result-to-bean pattern as getUserInfo, producing a CheckVersion.
     */
    public static CheckVersion getCheckVersion(String ret) {
        CheckVersion checkVersion= new CheckVersion();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                checkVersion = gson.fromJson(data, new TypeToken<CheckVersion>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkVersion;
    }

    /**
     * Same result-to-bean pattern, producing an AccountInfo.
     */
    public static AccountInfo getAccountInfo(String ret) {
        AccountInfo accountInfo = new AccountInfo();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                accountInfo = gson.fromJson(data, new TypeToken<AccountInfo>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountInfo;
    }

    /**
     * Same result-to-bean pattern, producing an Authentication.
     */
    public static Authentication getAuthentication(String ret) {
        Authentication authentication = new Authentication();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                authentication = gson.fromJson(data, new TypeToken<Authentication>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authentication;
    }

    /**
     * Template for the paged-list parsers. It expects "result" to be an object holding a "data"
     * array and a "pagenation" object. For example,
     * {"result":{"data":[{…},{…}],"pagenation":{"total":25,"count":10,"page":1,"hasNext":1}}}
     * yields a Pagenation whose object is a two-element list, with total 25, count 10, page 1 and
     * hasNext 1.
     */
    public static Pagenation getRecommendDocters(String ret) {
        Pagenation info= new Pagenation();
        List<RecommendDocter> recommendDocters=new ArrayList<RecommendDocter>();
        try {
            JSONObject dataJson = new JSONObject(ret);

           String rettr = getString("result", dataJson);
            // With an empty "result" both steps are skipped and the Pagenation keeps its
            // constructor defaults.
            if (!Tools.isEmpty(rettr)) {

                // The result text is parsed again as a JSONObject; if it is not an object this
                // throws, and the catch leaves the Pagenation untouched.
                String date=getString("data", new JSONObject(rettr));

                if (!Tools.isEmpty(date)&& !Tools.isEmpty(date)) {
                    Gson gson = new Gson();
                    List<RecommendDocter>  list = gson.fromJson(date, new TypeToken<List<RecommendDocter>>() {
                    }.getType());
                    // The Gson list is copied into the pre-made ArrayList, and setObject is called
                    // only when Gson produced a list, so a missing "data" leaves the object field
                    // at its default.
                    if(list!=null) {
                        recommendDocters.addAll(list);
                        info.setObject(recommendDocters);
                    }
                }

                // Pagination is read separately from "data", so a response with a page block but
                // no items still reports its counts.
                String pagenation=getString("pagenation", new JSONObject(rettr));
                if (!Tools.isEmpty(pagenation)) {
                    // Each page field is read with getInt from a fresh parse of the "pagenation"
                    // text; all four are read before any setter runs, so a failure on any of them
                    // leaves every counter unset.
                    int total=getInt("total", new JSONObject(pagenation));
                    int count=getInt("count", new JSONObject(pagenation));
                    int page=  getInt("page", new JSONObject(pagenation));
                    int hasNext=getInt("hasNext", new JSONObject(pagenation));
                    info.setCount(count);
                    info.setHasNext(hasNext);
                    info.setPage(page);
                    info.setTotal(total);
                }

            }
        } catch (Exception e) {
            // An exception after the list was stored, for example while reading "pagenation",
            // still returns the Pagenation with its items set and its counts left at their
            // defaults.
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Same paged pattern as getRecommendDocters, with BillBean items under "data".
     */
    public static Pagenation getBillBeans(String ret) {
        Pagenation info= new Pagenation();
        List<BillBean> billBeens=new ArrayList<BillBean>();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String rettr = getString("result", dataJson);
            if (!Tools.isEmpty(rettr)) {
                String date=getString("data", new JSONObject(rettr));
                if (!Tools.isEmpty(date)&& !Tools.isEmpty(date)) {
                    Gson gson = new Gson();
                    List<BillBean> list = gson.fromJson(date, new TypeToken<List<BillBean>>() {
                    }.getType());
                    if(list!=null) {
                        billBeens.addAll(list);
                        info.setObject(billBeens);
                    }
                }
                String pagenation=getString("pagenation", new JSONObject(rettr));
                if (!Tools.isEmpty(pagenation)) {
                    int total=getInt("total", new JSONObject(pagenation));
                    int count=getInt("count", new JSONObject(pagenation));
                    int page=  getInt("page", new JSONObject(pagenation));
                    int hasNext=getInt("hasNext", new JSONObject(pagenation));
                    info.setCount(count);
                    info.setHasNext(hasNext);
                    info.setPage(page);
                    info.setTotal(total);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * Same paged pattern, with Point items under "data".
     */
    public static Pagenation getPoints(String ret) {
        Pagenation info= new Pagenation();
        List<Point> points=new ArrayList<Point>();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String rettr = getString("result", dataJson);
            if (!Tools.isEmpty(rettr)) {

                String date=getString("data", new JSONObject(rettr));

                if (!Tools.isEmpty(date)&& !Tools.isEmpty(date)) {
                    Gson gson = new Gson();
                    List<Point>  list = gson.fromJson(date, new TypeToken<List<Point>>() {
                    }.getType());
                    if(list!=null) {
                        points.addAll(list);
                        info.setObject(points);
                    }
                }

                String pagenation=getString("pagenation", new JSONObject(rettr));
                if (!Tools.isEmpty(pagenation)) {
                    int total=getInt("total", new JSONObject(pagenation));
                    int count=getInt("count", new JSONObject(pagenation));
                    int page=  getInt("page", new JSONObject(pagenation));
                    int hasNext=getInt("hasNext", new JSONObject(pagenation));
                    info.setCount(count);
                    info.setHasNext(hasNext);
                    info.setPage(page);
                    info.setTotal(total);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * Same paged pattern, with RedPacket items under "data".
     */
    public static Pagenation getRedPackets(String ret) {
        Pagenation info= new Pagenation();
        List<RedPacket> redPackets=new ArrayList<RedPacket>();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String rettr = getString("result", dataJson);
            if (!Tools.isEmpty(rettr)) {

                String date=getString("data", new JSONObject(rettr));

                if (!Tools.isEmpty(date)&& !Tools.isEmpty(date)) {
                    Gson gson = new Gson();
                    List<RedPacket>  list = gson.fromJson(date, new TypeToken<List<RedPacket>>() {
                    }.getType());
                    if(list!=null) {
                        redPackets.addAll(list);
                        info.setObject(redPackets);
                    }
                }

                String pagenation=getString("pagenation", new JSONObject(rettr));
                if (!Tools.isEmpty(pagenation)) {
                    int total=getInt("total", new JSONObject(pagenation));
                    int count=getInt("count", new JSONObject(pagenation));
                    int page=  getInt("page", new JSONObject(pagenation));
                    int hasNext=getInt("hasNext", new JSONObject(pagenation));
                    info.setCount(count);
                    info.setHasNext(hasNext);
                    info.setPage(page);
                    info.setTotal(total);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Same paged pattern, with MyInviteInfoDoc items under "data".
     */
    public static Pagenation getMyInviteInfoDocs(String ret) {
        Pagenation info= new Pagenation();
        List<MyInviteInfoDoc> myInviteInfoDocs=new ArrayList<MyInviteInfoDoc>();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String rettr = getString("result", dataJson);
            if (!Tools.isEmpty(rettr)) {

                String date=getString("data", new JSONObject(rettr));

                if (!Tools.isEmpty(date)&& !Tools.isEmpty(date)) {
                    Gson gson = new Gson();
                    List<MyInviteInfoDoc>  list = gson.fromJson(date, new TypeToken<List<MyInviteInfoDoc>>() {
                    }.getType());
                    if(list!=null) {
                        myInviteInfoDocs.addAll(list);
                        info.setObject(myInviteInfoDocs);
                    }
                }

                String pagenation=getString("pagenation", new JSONObject(rettr));
                if (!Tools.isEmpty(pagenation)) {
                    int total=getInt("total", new JSONObject(pagenation));
                    int count=getInt("count", new JSONObject(pagenation));
                    int page=  getInt("page", new JSONObject(pagenation));
                    int hasNext=getInt("hasNext", new JSONObject(pagenation));
                    info.setCount(count);
                    info.setHasNext(hasNext);
                    info.setPage(page);
                    info.setTotal(total);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Same result-to-bean pattern, producing an OrderInfo.
     */
    public static OrderInfo getOrderInfo(String ret) {
        OrderInfo orderInfo= new OrderInfo();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                orderInfo = gson.fromJson(data, new TypeToken<OrderInfo>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderInfo;
    }


    /**
     * Same result-to-bean pattern, producing an AImessage.
     */
    public static AImessage getAImessage(String ret) {
        AImessage msg =new AImessage();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                msg = gson.fromJson(data, new TypeToken<AImessage>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }


    /**
     * Here "result" itself is the JSON array and is parsed directly into the list, with no paging
     * block. Gson's list replaces the initial empty ArrayList.
     */
    public static List<MessageInfo> getMessageInfo(String ret) {
        List<MessageInfo> msg =new ArrayList<>();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                msg = gson.fromJson(data, new TypeToken<List<MessageInfo>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Flattens a "result" that is an array of arrays into one list. For example, [[a,b],[c]]
     * yields [a,b,c] in the same order.
     */
    public static List<TimeSelectNewBean> getTimeSelectNewBeans(String ret) {
        List<TimeSelectNewBean> timeSelectNewBeans=new ArrayList<>();
        try {
            JSONObject dataJson = new JSONObject(ret);
            // optJSONArray gives null when "result" is absent or not an array, and then the empty
            // list is returned.
            JSONArray retArray = dataJson.optJSONArray("result");
            if (retArray != null) {
                for (int i = 0; i < retArray.length(); i++) {
                    // getJSONArray throws if an element is not itself an array; the catch then
                    // returns the items gathered from the earlier elements.
                    String rettr = retArray.getJSONArray(i).toString();
                    if (!Tools.isEmpty(rettr)) {
                        Gson gson = new Gson();
                        List<TimeSelectNewBean> list = gson.fromJson(rettr, new TypeToken<List<TimeSelectNewBean>>() {
                        }.getType());
                        if (list != null) {
                            timeSelectNewBeans.addAll(list);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeSelectNewBeans;
    }


    /**
     * Same paged pattern, with MessageListInfo items under "data".
     */
    public static Pagenation getMessageListInfo(String ret) {
        Pagenation info= new Pagenation();
        List<MessageListInfo> messageListInfos=new ArrayList<MessageListInfo>();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String rettr = getString("result", dataJson);
            if (!Tools.isEmpty(rettr)) {

                String date=getString("data", new JSONObject(rettr));

                if (!Tools.isEmpty(date)&& !Tools.isEmpty(date)) {
                    Gson gson = new Gson();
                    List<MessageListInfo>  list = gson.fromJson(date, new TypeToken<List<MessageListInfo>>() {
                    }.getType());
                    if(list!=null) {
                        messageListInfos.addAll(list);
                        info.setObject(messageListInfos);
                    }
                }

                String pagenation=getString("pagenation", new JSONObject(rettr));
                if (!Tools.isEmpty(pagenation)) {
                    int total=getInt("total", new JSONObject(pagenation));
                    int count=getInt("count", new JSONObject(pagenation));
                    int page=  getInt("page", new JSONObject(pagenation));
                    int hasNext=getInt("hasNext", new JSONObject(pagenation));
                    info.setCount(count);
                    info.setHasNext(hasNext);
                    info.setPage(page);
                    info.setTotal(total);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }



    /**
     * Same result-to-bean pattern, producing an OrderInfoService.
     */
    public static OrderInfoService getOrderInfoService(String ret) {
        OrderInfoService orderInfoService= new OrderInfoService();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                orderInfoService = gson.fromJson(data, new TypeToken<OrderInfoService>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderInfoService;
    }



    /**
     * Same result-to-bean pattern, producing an InquisitionOrderInfo; the local variable name is
     * reused from the method above.
     */
    public static InquisitionOrderInfo getInquisitionOrderInfo(String ret) {
        InquisitionOrderInfo orderInfoService= new InquisitionOrderInfo();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                orderInfoService = gson.fromJson(data, new TypeToken<InquisitionOrderInfo>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderInfoService;
    }

    /**
     * Gson adapter for String fields that reads a JSON null as "" so model fields are not left
     * null. On write, a null Java string is still emitted as JSON null, so a read then a write
     * does not round-trip null.
     */
    public static class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            // The null token must be consumed with nextNull before returning, or the reader would
            // stay on it and the next read would fail.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            // nextString also accepts JSON numbers and returns their text, so 42 reads as "42".
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // A null value has to go through nullValue, since the writer has no overload that
            // takes a null String for this.
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }

    /**
     * Factory that hands Gson the StringNullAdapter for String values only. It takes effect only
     * on a Gson built with it registered, for example through
     * GsonBuilder.registerTypeAdapterFactory; the parsers in this class use a plain new Gson().
     */
    public static class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            @SuppressWarnings("unchecked")
            Class<T> rawType = (Class<T>) type.getRawType();
            // Returning null tells Gson this factory does not handle the type, so every non-String
            // type falls through to Gson's other adapters. The check compares the raw type
            // exactly, so a subclass of String would not match.
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringNullAdapter();
        }
    }





    /**
     * Same paged pattern as getRecommendDocters, except that the item array sits under "infoList"
     * instead of "data".
     */
    public static Pagenation getInformationZiXunBeans(String ret) {
        Pagenation info= new Pagenation();
        List<InformationZiXunBean> informationZiXunBeans=new ArrayList<InformationZiXunBean>();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String rettr = getString("result", dataJson);
            if (!Tools.isEmpty(rettr)) {

                String date=getString("infoList", new JSONObject(rettr));

                if (!Tools.isEmpty(date)&& !Tools.isEmpty(date)) {
                    Gson gson = new Gson();
                    List<InformationZiXunBean>  list = gson.fromJson(date, new TypeToken<List<InformationZiXunBean>>() {
                    }.getType());
                    if(list!=null) {
                        informationZiXunBeans.addAll(list);
                        info.setObject(informationZiXunBeans);
                    }
                }

                String pagenation=getString("pagenation", new JSONObject(rettr));
                if (!Tools.isEmpty(pagenation)) {
                    int total=getInt("total", new JSONObject(pagenation));
                    int count=getInt("count", new JSONObject(pagenation));
                    int page=  getInt("page", new JSONObject(pagenation));
                    int hasNext=getInt("hasNext", new JSONObject(pagenation));
                    info.setCount(count);
                    info.setHasNext(hasNext);
                    info.setPage(page);
                    info.setTotal(total);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 就诊人列表
     */
    public static List<Medical> getMedicals(String ret) {
        // Visit-person list: "result" is parsed directly as a JSON array of Medical, as in
        // getMessageInfo.
        List<Medical> medicals = new ArrayList<Medical>();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                medicals = gson.fromJson(data, new TypeToken<List<Medical>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return medicals;
    }




    /**
     * "result" is parsed directly as an array of FamilyMember; on a parse failure the initial
     * empty list is returned.
     */
    public static List<FamilyMember> getFamilyMembers(String ret) {
                List<FamilyMember> familyMembers = new ArrayList<FamilyMember>();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                familyMembers = gson.fromJson(data, new TypeToken<List<FamilyMember>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return familyMembers;
    }

    /**
     * Single-member counterpart of getFamilyMembers, following the result-to-bean pattern.
     */
    public static FamilyMember getFamilyMember(String ret) {
        FamilyMember familyMember= new FamilyMember();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                familyMember = gson.fromJson(data, new TypeToken<FamilyMember>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return familyMember;
    }

    /**
     * "result" is parsed directly as an array of Dictionaries entries.
     */
    public static List<Dictionaries> getDictionaries(String ret){
        List<Dictionaries> dictionaries = new ArrayList<Dictionaries>();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                dictionaries = gson.fromJson(data, new TypeToken<List<Dictionaries>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dictionaries;
    }

    /**
     * Fills one section of a fresh HealthFileInfo, chosen by type: 1 adds a Medical list, 2 sets
     * MedicalFamily, 3 sets MedicalAllergy and 4 sets MedicalHabitsCustom. Any other type value
     * returns the bean unchanged.
     */
    public static HealthFileInfo getHealthFileInfo(int type,String ret){
        HealthFileInfo healthFileInfo= new HealthFileInfo();
        try {
            JSONObject dataJson = new JSONObject(ret);
            String data = getString("result", dataJson);
            if (!Tools.isEmpty(ret) && !Tools.isEmpty(data)) {
                Gson gson = new Gson();
                // The same "result" text is read as a different type in each case, so the caller
                // must pass the type that matches the request it made.
                switch (type){
                    case 1:
                        List<Medical> medicals = gson.fromJson(data, new TypeToken<List<Medical>>() {
                        }.getType());
                        // Items are appended to the list returned by getMedical() rather than
                        // replacing it; a null Gson result here would throw, and the catch would
                        // return the bean with that list unchanged.
                        healthFileInfo.getMedical().addAll(medicals);
                        break;
                    case 2:
                        MedicalFamily medicalFamily =gson.fromJson(data,new TypeToken<MedicalFamily>(){}.getType());
                        // Cases 2 to 4 set a section only when Gson returned an object, so a JSON
                        // null result leaves that section at its default.
                        if(medicalFamily!=null) {
                            healthFileInfo.setMedicalFamily(medicalFamily);
                        }
                        break;
                    case 3:
                        MedicalAllergy medicalAllergy =gson.fromJson(data,new TypeToken<MedicalAllergy>(){}.getType());
                        if(medicalAllergy!=null) {
                            healthFileInfo.setMedicalAllergy(medicalAllergy);
                        }
                        break;
                    case 4:
                        MedicalHabitsCustom medicalHabitsCustom =gson.fromJson(data,new TypeToken<MedicalHabitsCustom>(){}.getType());
                        if(medicalHabitsCustom!=null) {
                            healthFileInfo.setMedicalHabitsCustom(medicalHabitsCustom);
                        }
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the section picked by type is filled, so a caller that needs several sections must
        // call once per type and merge the results.
        return healthFileInfo;
    }

}
