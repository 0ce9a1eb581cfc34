/*
 * Holds app-wide constants and one string helper: preference keys for the stored user name, user
 * type, name, PIN and remember-me flag, and request URL templates for two hosts. The templates
 * carry angle-bracket tokens such as <mob> and <pin> that are not filled here, so callers must
 * replace them before sending. The two RECHARGE_REQUEST fields are public, static and not final,
 * so any class may reassign them and every later reader sees the new value.
 */
package com.calriro.newbaroda;

public class AppUtils
{
    public static String	RECHARGE_REQUEST_MOBILENO	= "1234567890";
    public static String	RECHARGE_REQUEST_PIN		= "";


    // Joins the non-empty entries with commas.
    public static String arrayToString( String[] data )
    {
	StringBuilder sb = new StringBuilder();

	// Example: {"a", null, "", "b"} gives "a,b". An empty array gives "", and a null array throws
	// NullPointerException at data.length.
	for ( int i = 0; i < data.length; i++ )
	{
	    // Only non-empty strings are appended, so sb stays empty until the first kept entry; this
	    // test is what keeps skipped leading entries from producing a leading comma.
	    if ( sb.length() == 0 )
	    {
		if ( data[i] != null && !data[i].equals( "" ) )
		    sb.append( data[i] );
	    }
	    else
	    {
		if ( data[i] != null && !data[i].equals( "" ) )
		    sb.append( "," + data[i] );
	    }
	}
	return sb.toString();
    }


     public static final String USER_NAME_EDIT_TEXT_PREFERENCE = "username";

     /**
      * AboutusActivity reads this key and routes on "dealer", "user", "fos" or any other value.
      */
     public static final String UT_PREFERENCE = "ut_type";
       public static final String UN_PREFERENCE = "un_name";
    public static final String PIN_EDIT_TEXT_PREFERENCE = "pin";
    public static final String REMEMBER_PREFERENCE = "rememberme";


    public static final String			share_text					  = "Hello,\nSample Topup App is now on Google Play Store\nhttps://play.google.com/store/apps/details?id=com.calriro.newbaroda";

    /**
     * Ends in "?" so RECHARGE_REQUEST_URL_PARAMETERS, which starts without one, is appended
     * straight after it once its <mobile_number> and <message> tokens are filled.
     */
    public static final String RECHARGE_REQUEST_URL = "http://topup-service.example/ReCharge/APIs.aspx?";
	public static final String RECHARGE_REQUEST_URL_PARAMETERS = "Mob=<mobile_number>&message=<message>&source=ANDROID";
	
    /**
     * Token names differ between templates: this one uses <mobile_number> and <pinnumber>,
     * LOGIN_URL uses <mob> and <pin>, so a replacement written for one set leaves the other as
     * literal text.
     */
    public static final String GETSTATE_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/statelist?MobileNo=<mobile_number>&PinNo=<pinnumber>";
	

	public static final String LOGIN_URL = "http://topup-service.example/ReCharge/AndroidApi.asmx/Authentication?MobileNo=<mob>&PinNo=<pin>";
	public static final String CREDIT_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/MyTopUp?MobileNo=<mobile_number>&PinNo=<pinnumber>";
	public static final String DEBIT_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/MydownLinePayment?MobileNo=<mobile_number>&PinNo=<pinnumber>";
	public static final String GETMYPROFILE_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/GetUserInfo?MobileNo=<mobile_number>&PinNo=<pinnumber>";
	
	/**
	 * Same GetchiledTree endpoint as CHILDTREE_URL_PARAMETERS, but UserId and UserMobileNo are
	 * sent empty instead of as tokens.
	 */
	public static final String GETCHILD_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";
	public static final String CREATEUSER_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/CreateUser?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentMobileNo=<pmob>&UserName=<uname>&UserMobileNo=<umob>";
	/**
	 * All fifteen query values are tokens; any left unreplaced is sent as literal text such as
	 * <email>, and values with spaces or "&" need URL encoding since the template is plain text.
	 */
	public static final String UPDATEMYPROFILE_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/UpdateUserInfo?MobileNo=<mobile_number>&PinNo=<pinnumber>&UserName=<usrnm>&PhoneNo=<usrmob>&FirstName=<usrfirstnm>&LastName=<usrlastnm>&Email=<email>&PinNumber=<usrpin>&Address=<usraddress>&CompanyName=<usrcompany>&AddharNo=<usraadhaar>&PanNo=<usrpan>&GSTNo=<usrgst>&StateId=<stid>&CityId=<ctid>";
	public static final String GETCITY_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/citylist?MobileNo=<mobile_number>&PinNo=<pinnumber>&StateId=<stid>";
	/**
	 * Page size is fixed at 25 in the string rather than a token.
	 */
	public static final String LASTTRANSACTION_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&PageSize=25";
	public static final String SEARCHSTATUS_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/Inquiry?MobileNo=<mob>&PinNo=<pin>&SearchMobileNo=<smob>";
	public static final String REFUND_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/RefundReport?MobileNo=<mobile_number>&PinNo=<pinnumber>";
	public static final String COMMISION_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/CommissionList?MobileNo=<mob>&PinNo=<pin>";
	/**
	 * Takes one date in <dt1>; PAYREQLIST_PARAMETERS uses <dt1> and <dt2> for a start and end
	 * date.
	 */
	public static final String COMMISIONDATE_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/DateWiseCommission?MobileNo=<mob>&PinNo=<pin>&Date=<dt1>";
	public static final String CHILDTREE_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";
	public static final String CREDITLIST_URL = "http://topup-service.example/ReCharge/AndroidApi.asmx/CreditList?MobileNo=<mob>&PinNo=<pin>";
    public static final String DEBITLIST_URL = "http://topup-service.example/ReCharge/AndroidApi.asmx/DebitList?MobileNo=<mob>&PinNo=<pin>";
	/**
	 * Seven tokens, with <st> for ProcessStatus and separate requested and approved amounts.
	 */
	public static final String PAYREQACCREJ_URL_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/PaymentRequestProcess?MobileNo=<mob>&PinNo=<pin>&PaymentReqId=<pid>&ProcessStatus=<st>&RequestAmount=<ramt>&ApproveAmount=<appamt>&CreatedBy=<cby>";
    public static final String PAYREQLIST_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/ChiledPaymentRequestList?MobileNo=<mob>&PinNo=<pin>&StartDate=<dt1>&EndDate=<dt2>";
	public static final String PAYREQLISTMY_PARAMETERS = "http://topup-service.example/ReCharge/AndroidApi.asmx/PaymentRequestList?MobileNo=<mob>&PinNo=<pin>";
	public static final String BALANCE_URL = "http://topup-service.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
	public static final String OFFER_URL = "http://topup-service.example/ReCharge/AndroidApi.asmx/OfferList?MobileNo=<mob>&PinNo=<pin>";
	/**
	 * Has no path after Recharge, no trailing slash and no query string, so anything appended must
	 * bring its own separator.
	 */
	public static final String OFFER_IMAGE_URL = "http://topup-service.example/Recharge";
	
    /**
     * The command comes from the <cmd> token, whereas FOS_Statements fixes Cmd=FosStatement; both
     * take <mobileno>, <pinnumber>, <startdt> and <enddt>.
     */
    public static final String Reports = "http://topup-service.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Cmd=<cmd>&source=ANDROID";
	public static final String FOS_Statements = "http://topup-service.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Cmd=FosStatement&source=ANDROID";
	/**
	 * Base without "?"; both parameter strings below begin with "?" and are concatenated directly
	 * onto it, the scheme variant adding a <serviceid> token.
	 */
	public static final String DTH_PAYMENT_REQUEST_URL="http://topup-service.example/ReCharge/APIAndroid.aspx";
    public static final String DTH_PAYMENT_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID";
    public static final String DTH_SCHEME_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID";
	/**
	 * These templates pack all fields into the single Url parameter, separated by %7C, the
	 * percent-encoded vertical bar; tokens such as <optr> and <mobi> sit inside that value.
	 */
	public static final String DTH_PLANSIMPLE_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
	public static final String DTH_PLANCHANNEL_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/DTHPLANS?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
	/**
	 * Needs both <mobi> and <otp>, while JIONAME_GETOTP_URL below needs only <mobi>.
	 */
	public static final String JIONAME_SENDOTP_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/JIO_CHECK?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jiocheck%7Cotp=<otp>";
	public static final String JIONAME_GETOTP_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/JIO_OTP?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>";
	public static final String JIONAME_INFO_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/JIO_NAME_CHECK?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jioname";
	public static final String GAS_INFO_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/GAS_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
	public static final String ELECTRICITY_INFO_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
	public static final String BSNLLANDLINE_INFO_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlLL%7Cstdcode=<stdcd>";
	public static final String BSNLPREPAID_INFO_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>";
	public static final String BSNLPOSTPAID_INFO_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Bsnlpost";
	public static final String DTH_INFO_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
	public static final String ROFFER_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/ROFFER?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
	public static final String VALIDATECHECK_VODAFONE_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/Validity_Check?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Vodafone";
	public static final String VALIDATECHECK_BSNL_URL="http://submplan.topup-service.example/MPLAN/Services/API.asmx/Validity_Check?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>";

	/**
	 * Uses the token <cirl> for the circle, unlike <cir> in Plan_Api and other circle templates.
	 */
	public static final String	SIMPLE_PLAN_URL		= "http://submplan.topup-service.example/MPLAN/Services/API.asmx/SIMPLE?Url=apikey=YOUR_API_KEY%7Ccricle=<cirl>%7Coperator=<optr>";
	/**
	 * Plan_Api and Operator_Api use https and place their tokens in path segments instead of the
	 * query string.
	 */
	public static final String Plan_Api = "https://www.freecharge.in/rds/plans/<opr>/<cir>/Mobile/<mobno>";
	public static final String Operator_Api = "https://www.freecharge.in/rest/operators/mapping/v3/<mobno>";
	/**
	 * Same address as DTH_PAYMENT_REQUEST_URL, with no parameter template paired with it in this
	 * class.
	 */
	public static final String OFFER_SUBMIT_URL = "http://topup-service.example/ReCharge/APIAndroid.aspx";

}
