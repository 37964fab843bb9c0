/*
 * Holds two server base addresses, a set of request-name constants and static builders that turn
 * call arguments into form-style parameter strings. Most builders join key=value pairs with '&' in
 * a fixed key order and insert each value verbatim, with no encoding, so a null argument appears
 * as the text null through Java string concatenation. Nothing here is mutable: the addresses are
 * read from system properties once, when the class is initialized, and each builder depends only
 * on its arguments.
 */
package com.welbefen.anjubao.intelligent.util;

public final class AppConfig {
    // 服务器地址可由系统属性 carpark.server 指定（如 http://127.0.0.1:8080/），默认为下面的地址
    public static final String NEWSERVER_URL = System.getProperty("carpark.server", "http://192.168.37.110:80");
    /**
     * Both this and NEWSERVER_URL read the same carpark.server property, so setting it makes the
     * two addresses equal; their defaults differ only when the property is unset.
     */
    public static final String SERVER_URL = System.getProperty("carpark.server", "http://api.carpark-host.example/");
    /**
     * Several of the request names below share one value with another constant, so changing such a
     * value means changing each constant that repeats it.
     */
    public static final String PK_LOGIN = "appLogin";
    public static final String PK_APPCODE = "appCode";
    public static final String APPCARCOUNT = "appCarCount";
    public static final String APPGETCARNO = "appGetCarNo";
    public static final String APPCHANGECARNO = "appChangeCarNo";
    public static final String APPCARNO = "appCarNo";
    public static final String APPCARDCOUNT = "appCardCount";
    public static final String APPVERSION = "appVersion";
    public static final String APPREGISTER = "appRegister";
    public static final String APPPAY = "appPay";
    public static final String APPFORGET = "appForget";
    public static final String APPGETRENEWINFO = "appGetRenewInfo";
    /**
     * Holds a shareCarport path; the appParkingSpaceQry value sits in ORDERPARKING.
     */
    public static final String APPPARKINGSPACEQRY = "shareCarport/list";
    public static final String APPRENEWSHOULDPAY = "appRenewShouldPay";
    public static final String APPRENEWPAY = "appRenewPay";
    public static final String APPSEARCH = "appSearch";
    public static final String ChangePassword = "appChangePassword";
    public static final String APPSUGGEST = "appSuggest";
    public static final String MONTHCARD = "monthCard";
    /**
     * Same value as SHARECARPORTGETSHARE further down.
     */
    public static final String ORDER = "shareCarport/getShare";
    public static final String ORDERPARKING = "appParkingSpaceQry";
    public static final String PARKINGNUMBER = "parkingDetails";
    public static final String SAVEORDERIF = "bookParking";
    /**
     * Same value as SHARECARPORTMYLIST further down.
     */
    public static final String ORDERLIST = "shareCarport/mylist";
    public static final String BILL = "orderList";
    public static final String DELETEORDER = "cancelOrder";
    public static final String RENEWSIGNIN = "renewSignIn";
    public static final String ZONECODELIST = "zoneCode/list";
    public static final String CANCELCHECK = "shareCarport/cancelShareCarport";
    public static final String PARENTCODE = "parentCode";
    public static final String RENEWALMONTHCARD = "renewalMonthCard";
    public static final String APPSAVECHANNELID = "appSaveChannelId";
    public static final String SYNCTOAPP = "syncToApp";
    
    /**
     * Same value as RENEWSIGNIN, so both names resolve to one request.
     */
    public static final String RENEWSINGNIN = "renewSignIn";
    
    //个人中心=>汽车伙伴的用户收入
    public static final String USERINCOME = "shareCarport/userIncome";
    //个人中心=>汽车伙伴的车位收入
    public static final String USERCARPORTINCOME = "shareCarport/userCarportIncome";
    //个人中心=>停车费用
    public static final String ADDORDER = "addOrder";
    //个人中心=>在线充值
    public static final String USERRECHARGE = "userRecharge";
    //汽车伙伴=> 查询共享车位列表
    public static final String SHARECARPORTMYLIST = "shareCarport/mylist";
    //汽车伙伴=> 查看共享车位详情
    public static final String SHARECARPORTGETSHARE = "shareCarport/getShare";
    //汽车伙伴=> 添加共享车位获取共享详情
    public static final String SHARECARPORTGETMODIFYSHARE = "shareCarport/modifyShare";
    //汽车伙伴=> 添加共享车位
    public static final String SHARECARPORTADD = "shareCarport/add";
    
    
    
    /**
     * Returns an empty string, because the builder is created but nothing is appended to it.
     */
    public static String buildDataParamString(){
    	StringBuilder sb = new StringBuilder();

    	return sb.toString();
    	
    }
    
    
    /**
     * Yields a single pair, e.g. "u1" gives userName=u1; buildGetNumberMsgParamString,
     * buildMonthCardString, buildAccoutParamString, buildEarnString and
     * buildGetCarNumberParamString produce the identical string.
     */
    public static String buildSignParamString(
            String userName){
    	return "userName="+userName;
    }
    /**
     * Example: ("u1", "p1") gives userName=u1&password=p1, with the password inserted exactly as
     * passed.
     */
    public static String buildLoginParamString(
            String userName, String passWord){
    	return "userName="+userName+"&password="+passWord;
    }
    
    /**
     * Four pairs in the order userName, alipayAccount, alipayRealname, money; money arrives as a
     * string, so its formatting is whatever the caller supplies.
     */
    public static String buildMoneyOrderParamString(
    		String userName, String alipayAccount, String alipayRealname, String money){
    	return "userName="+userName+"&alipayAccount="+alipayAccount+"&alipayRealname="+alipayRealname+"&money="+money;
    	
    }
    
    /**
     * Like buildDataParamString, this always returns an empty string.
     */
    public static String buildMemberFeeParamString(
    		){
    	StringBuilder sb = new StringBuilder();

    	return sb.toString();
    	
    }
    
    /**
     * The body text and tradeType=APP are fixed; months and level are ints printed in decimal,
     * e.g. months 3 and level 2 give ...&months=3&level=2&tradeType=APP&...
     */
    public static String buildMemberActivateParamString(
    		String deviceInfo, String userName, int months, int level, String totalFee, String type){
    	return "deviceInfo="+deviceInfo+"&body=会员缴费"+"&userName="+userName+"&months="+months+"&level="+level+"&tradeType=APP&totalFee="+totalFee+"&type="+type;
    	
    }
    /**
     * Produces the same string as buildMemberActivateParamString, minus the level pair.
     */
    public static String buildMemberChargeParamString(
    		String deviceInfo, String userName, int months, String totalFee, String type){
    	return "deviceInfo="+deviceInfo+"&body=会员缴费"+"&userName="+userName+"&months="+months+"&tradeType=APP&totalFee="+totalFee+"&type="+type;
    	
    }
    /**
     * The userName argument is sent under the key moblie, the same key buildNewRegisterParamString
     * uses for its first argument.
     */
    public static String buildNewLoginParamString(
    		String userName, String code, String status){
    	return "moblie="+userName+"&code="+code+"&status="+status;
    	
    }
    
    /**
     * Ten pairs in parameter order; page, rows and currentTime are strings, so paging values must
     * already be formatted by the caller.
     */
    public static String buildAddShareParamString(String cityCode, String provinceCode, String areaCode, String name, String orderName, String orderBy, String page, String rows, String refresh, String currentTime){

    	return "cityCode="+cityCode+"&provinceCode="+provinceCode+"&areaCode="+areaCode+"&name="+name+"&orderName="+orderName+"&orderBy="+orderBy+"&page="+page+"&rows="+rows+"&refresh="+refresh+"&currentTime="+currentTime;
    }
    public static String buildGetNumberMsgParamString(
            String userName){
    	return "userName="+userName;
    }
    /**
     * The doubles are printed by Java's default double-to-string conversion, e.g. centerLon 113.5
     * gives centerLon=113.5; the range argument goes out under the key distance, and page comes
     * before member.
     */
    public static String buildGetCityMsgParamString(double centerLon, double centerLat, double range, String member,String page){
    	return "centerLon="+centerLon+"&centerLat="+centerLat+"&distance="+range+"&page="+page+"&member="+member;
    }
    /**
     * The cartportNo argument is sent under the key carportNo.
     */
    public static String buildNewAddShareParamString(String ltdCode,String parkCode,String cartportNo,String userName){
    	return "ltdCode="+ltdCode+"&parkCode="+parkCode+"&carportNo="+cartportNo+"&userName="+userName;
    }
    /**
     * Key order is userName, rows, page, state; buildWaitCheckParamString sends the same keys
     * without page.
     */
    public static String buildHaveCheckParamString(String userName,String rows,String page,String state){
    	return "userName="+userName+"&rows="+rows+"&page="+page+"&state="+state;
    }
    
    public static String buildWaitCheckParamString(String userName,String rows,String state){
    	return "userName="+userName+"&rows="+rows+"&state="+state;
    }
    public static String buildUserShareParamString(String shareId){
    	return "shareId="+shareId;
    }
    public static String buildCancleCheckParamString(String id){
    	return "id="+id;
    }
    public static String buildCityCodeParamString(String parentCode){
    	return "parentCode="+parentCode;
    }
    public static String buildMonthCardString(String userName){
    	return "userName="+userName;
    }
    public static String buildChannelIdParamString(String userName,String channelId){
    	return "userName="+userName+"&channelId="+channelId;
    }
    /**
     * Start and end times pass through as strings, and no format is checked here.
     */
    public static String buildSaveSetShareParamString(String shareId, String shareWay, String startTime, String endTime){
    	return "shareId="+shareId+"&shareWay="+shareWay+"&startTime="+startTime+"&endTime="+endTime;
    }
    public static String buildAccoutParamString(String userName){
    	return "userName="+userName;
    }
    
    /**
     * Nine pairs, one per source line; the cardId argument is sent under the key carSN, the same
     * key buildGetPayCardNumberParamString uses for its Code argument.
     */
    public static String buildPayParamString(String deviceInfo, String body, String tradeType, String totalFee, String ltdCode, String parkCode, String carNo, String cardId, String userName){
    	return "deviceInfo="+deviceInfo
    			+"&body="+body
    			+"&tradeType="+tradeType
    			+"&totalFee="+totalFee
    			+"&ltdCode="+ltdCode
    			+"&parkCode="+parkCode
    			+"&carNo="+carNo
    			+"&carSN="+cardId
    			+"&userName="+userName;

    }
    
    /**
     * Both the current carNo and newCarNo are sent, followed by type.
     */
    public static String buildChangeCarNoParamString(String userName, String carNo, String newCarNo, String type){
    	return "userName="+userName
    			+"&carNo="+carNo
    			+"&newCarNo="+newCarNo
    			+"&type="+type;

    }
    
    public static String buildGetCarNumberParamString(String userName){
    	return "userName="+userName;

    }
    
    public static String buildGetCarNumberRecordParamString(String carNum){
    	return "carNo="+carNum;

    }
    /**
     * Argument names differ from keys here: itCode goes out as ltdCode and phonemobile as
     * mobilePhone, with ltdCode placed after carNo.
     */
    public static String buildGetPayNumberParamString(String parkCode, String carNo, String itCode, String phonemobile){
    	return "parkCode="+parkCode
    			+"&carNo="+carNo
    			+"&ltdCode="+itCode
    			+"&mobilePhone="+phonemobile;
    }
    
    public static String buildGetPayCardNumberParamString(String Code, String phone){
    	return "carSN="+Code
    			+"&mobilePhone="+phone;
    }
    
    /**
     * Coordinates come in as strings, unlike buildGetCityMsgParamString, so no number formatting
     * takes place.
     */
    public static String buildGetParkParamString(String carNo, String centerLon, String centerLat, String distance){
    	return "carNo="+carNo
    			+"&centerLon="+centerLon
    			+"&centerLat="+centerLat
    			+"&distance="+distance;

    }
    
    /**
     * Example: ("Android", "2") gives OSName=Android&versionNum=2.
     */
    public static String buildUpdateParamString(String OSName, String versionNum){
    	return "OSName="
    			+OSName
    			+"&versionNum="
    			+versionNum;

    	
    }
    /**
     * The phone argument is sent under the key phoneNo.
     */
    public static String buildCodeParamString(String phone){
    	return "phoneNo="
    			+phone;

    }
    
    /**
     * Four pairs in the order userName, password, carNo, code.
     */
    public static String buildRegisterParamString(
    		String userName,String passWord,String carNo, String code){
    	return "userName="+userName+"&password="+passWord+"&carNo="+carNo+"&code="+code;
    }
    public static String buildNewRegisterParamString(
    		String moblie,String code){
    	return "moblie="+moblie+"&code="+code;
    }
    public static String buildForGetPSWDParamString(
    		String userName,String password,String code){
    	return "userName="+userName+"&password="+password+"&code="+code;
    }
    /**
     * newPassword and confirmPassword both carry passNewWord, so the two always match; e.g. ("u1",
     * "a", "b") gives userName=u1&oldPassword=a&newPassword=b&confirmPassword=b.
     */
    public static String buildChangePasswordParamString(
    		String userName,String passWord,String passNewWord ){
    	return "userName="+userName+"&oldPassword="+passWord+"&newPassword="+passNewWord+"&confirmPassword="+passNewWord;
    }
    /**
     * userName goes out under userAccount, a key no other builder here uses.
     */
    public static String buildFeedBackParamString(
    		String userName,String satisfaction,String suggestion ){
    	return "userAccount="+userName+"&satisfaction="+satisfaction+"&suggestion="+suggestion;
    }
    public static String buildParkingNumberParamString(
    		String ltdCode,String parkCode,String userName ){
    	return "ltdCode="+ltdCode+"&parkCode="+parkCode+"&userName="+userName;
    }
    /**
     * Six pairs split over two source lines; carportNo and carportCode are separate keys.
     */
    public static String buildSaveOrderIfParamString(
    		String userName,String carportNo,String carNo,
    		String ltdCode,String parkCode,String carportCode){
    	return "userName="+userName+"&carportNo="+carportNo+"&carNo="+carNo+"&ltdCode="+ltdCode
    			+"&parkCode="+parkCode+"&carportCode="+carportCode;
    }
    /**
     * Starts with province, city, town, parkingPrice and carportKeepCount, then the same name,
     * page, rows, refresh and currentTime tail as buildAddShareParamString.
     */
    public static String buildQueryShareParkingParamString(String province, String city, String town, String parkingPrice,
    		String carportKeepCount, String name, String page, String rows, String refresh, String currentTime){
    	return "province="+province+"&city="+city+"&town="+town+"&parkingPrice="+parkingPrice+
    			"&carportKeepCount="+carportKeepCount+"&name="+name+"&page="+page+"&rows="+rows+"&refresh="+refresh+"&currentTime="+currentTime;
    }
    public static String buildOrderListParamString(
    		String userName,String page,String rows,String oper){
    	return "userName="+userName+"&page="+page+"&rows="+rows+"&oper="+oper;
    }
    /**
     * Ends with the same page, rows, refresh and currentTime tail as the share-parking query
     * builders.
     */
    public static String buildBillListParamString(
    		String userName,String page,String rows, String refresh, String currentTime){
    	return "userName="+userName+"&page="+page+"&rows="+rows+"&refresh="+refresh+"&currentTime="+currentTime;
    }
    public static String buildOrderParamString(String shareId){
    	return "shareId="+shareId;
    }
    public static String buildEarnString(String userName){
    	return "userName="+userName;
    }
    public static String buildEarnDetailsString(String userName,String carportNo,String rows,String page){
    	return "userName="+userName+"&carportNo="+carportNo+"&rows="+rows+"&page="+page;
    }
    /**
     * oderId is sent under the plain key id, as is the argument of buildCancleCheckParamString.
     */
    public static String buildDeleteOrderParamString(String oderId){
    	return "id="+oderId;
    }
    
    /**
     * 使用优惠码
     * @param invite 优惠码
     * @param inviteUser 使用人
     */
    public static String buildAppUserInviteParamString(String invite,String inviteUser){
    	// Example: ("C1", "u1") gives invite=C1&inviteUser=u1.
    	return "invite="+invite+"&inviteUser="+inviteUser;
    }
}
