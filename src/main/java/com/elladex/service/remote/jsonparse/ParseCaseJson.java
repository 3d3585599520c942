/*
 * Converts server JSON into lists of the app's beans, one static method per kind of response, with
 * no shared state and no required call order. Most methods take raw text, build a JSONArray or
 * JSONObject, walk it item by item, and nest child lists inside each parent bean before adding the
 * parent to the result. Strict getters (getString, getInt, getJSONArray) throw JSONException when
 * a key is missing, so one bad item aborts the whole call. The opt getters instead fall back to 0
 * or an empty string. The knowledge list alone is mapped by Gson rather than field by field.
 */
package com.elladex.service.remote.jsonparse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.NetworkPicBean;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.db.bean.OneDetailBean;
import com.elladex.db.bean.RecommendAppBean;
import com.elladex.db.bean.TwoDetailBean;
import com.elladex.knowledge.bean.DesignerAdBean;
import com.elladex.knowledge.bean.GoodsAdBean;
import com.elladex.model.GoodItemBean;
import com.elladex.model.KnowledgeTwoPage;
import com.elladex.model.MyOrderListItemBean;
import com.elladex.model.ShopRecommOne;
import com.elladex.model.ShopRecommTwo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON
 */
public class ParseCaseJson {
	
	/**
	 * 解析方案JSON数据
	 */	
    public static List<NetworkBean> parseJson(String result) throws JSONException{
	
    		// The text must be a top-level JSON array; an object or malformed text makes this
    		// constructor throw JSONException before any item is read.
    		JSONArray allArray=new JSONArray(result);//所有数据
		List<NetworkBean>tempDatas = new LinkedList<NetworkBean>();
		for (int i = 0; i < allArray.length(); i++) {
			JSONObject OneItem = allArray.getJSONObject(i);
			
			//解析 networkModel 数据
			NetworkBean networkModel=new NetworkBean();
			// Every field here uses a strict getter, so a case lacking any one of them makes the
			// call throw and the caller gets no partial list.
			networkModel.setUid(OneItem.getString("uid"));
			networkModel.setUname(OneItem.getString("uname"));
			networkModel.setLogo(OneItem.getString("logo"));
			networkModel.setAddtime(OneItem.getInt("addtime"));
			networkModel.setRoom(OneItem.getString("room"));
			networkModel.setStyle(OneItem.getString("style"));
			//解析预算字段
			float budget = Float.valueOf(OneItem.getString("budget").trim());
			// The budget arrives as text and is trimmed before conversion, so " 12.5 " becomes
			// 12.5f. Text that is not a number throws NumberFormatException rather than
			// JSONException.
			networkModel.setBudget(budget);
			
			//解析 OneDetailBean 数据
			JSONArray array=OneItem.getJSONArray("detail");							
			// Fee details are two levels deep: each first-level entry carries its own "detail"
			// array of second-level entries.
			ArrayList<OneDetailBean> detail = new ArrayList<OneDetailBean>();
			for (int j = 0; j < array.length(); j++) {
				JSONObject item = array.getJSONObject(j);				
				OneDetailBean oneDetail=new OneDetailBean();
				oneDetail.setFee_cname(item.getString("fee_cname"));
				oneDetail.setFee(item.getString("fee"));				
				
				//解析TwoDetailBean 数据
				JSONArray twoArray = item.getJSONArray("detail");
				// The inner key is "detail" again, the same name as the outer array, and each
				// inner entry has the same fee_cname and fee pair as its parent.
				ArrayList<TwoDetailBean> twoDetails=new ArrayList<TwoDetailBean>();
				for (int b = 0; b < twoArray.length(); b++) {
					JSONObject twoItem = twoArray.getJSONObject(b);
					TwoDetailBean twoDetail=new TwoDetailBean();
					twoDetail.setFee_cname(twoItem.getString("fee_cname"));
					twoDetail.setFee(twoItem.getString("fee"));
					
					twoDetails.add(twoDetail);//ArrayList<TwoDetailBean>
				}
				// The child list is attached only after it is fully built, so each first-level
				// bean holds exactly the entries of its own inner array.
				oneDetail.setTwoDetail(twoDetails);//OneDetailBean -- > ArrayList<TwoDetailBean>数据
				detail.add(oneDetail);//networkModel --> ArrayList<OneDetailBean>数据				
			}	
			networkModel.setDetail(detail);
			
			//解析 NetworkPicBean数据 -- > networkModel对应的数据
			JSONArray picArray = OneItem.getJSONArray("pic");
			ArrayList<NetworkPicBean> networkPics = new ArrayList<NetworkPicBean>();
			for (int a = 0; a < picArray.length(); a++) {
				JSONObject picItem = picArray.getJSONObject(a);
				// space is read before the bean is built so the empty-string check can decide
				// whether to set it.
				String space = picItem.getString("space");
				NetworkPicBean networkPic=new NetworkPicBean();
				networkPic.setPicString(picItem.getString("pic"));				
				networkPic.setTitleString(picItem.getString("title"));
								
				//space 可能为空字符串
				if (!space.equals("")) {
					// For example "3" sets space to 3. For an empty string setSpace is never
					// called and the bean keeps its default. Any other non-numeric text throws
					// NumberFormatException.
					networkPic.setSpace(Integer.valueOf(space));
				}
				networkPics.add(networkPic);//ArrayList<NetworkPicBean>数据
			}
			networkModel.setPic(networkPics);//networkModel --> ArrayList<NetworkPicBean>数据			
			
			tempDatas.add(networkModel);
			
		}
		return tempDatas;	
    }
    
    /**
	 * 解析知识-方案分类JSON数据
	 */
	public static List<KnowledgeTwoPage> parseKnowledgeCategoryJson(
			Object result) throws JSONException {
		List<KnowledgeTwoPage> tempDatas = new LinkedList<KnowledgeTwoPage>();
		// toString() lets the caller pass either JSON text or an already-built object whose string
		// form is a JSON object; the categories are read from its "list" array.
		JSONObject dataResult = new JSONObject(result.toString());
		JSONArray allArray = dataResult.getJSONArray("list");
		for (int i = 0; i < allArray.length(); i++) {
			JSONObject obj = allArray.getJSONObject(i);
			KnowledgeTwoPage knowledgeTwoPage = new KnowledgeTwoPage();
			knowledgeTwoPage.setId(obj.getInt("id"));
			knowledgeTwoPage.setName(obj.getString("name"));
			knowledgeTwoPage.setDesc(obj.getString("desc"));

			tempDatas.add(knowledgeTwoPage);
		}
		return tempDatas;
	}
	
	/**
	 * 采用GSON解析知识数据
	 */
	public static List<NewKnowledgeCaseBean> parseKnowledgeListJson(
			JSONArray allArray) throws JSONException {
		//使用Gson解析数据
		String json = allArray.toString();
		List<NewKnowledgeCaseBean> tempDatas;
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, which erasure would
		// otherwise lose. An empty array serialises to "[]" and yields an empty list.
		tempDatas = gson.fromJson(json, new TypeToken<ArrayList<NewKnowledgeCaseBean>>(){}.getType());
		return tempDatas;
	}    
	
	/**
	 * 解析设计师广告数据
	 */
	public static List<DesignerAdBean> parseDesignerAdListJson(
			JSONArray allArray) throws JSONException {
		List<DesignerAdBean> tempDatas = new LinkedList<DesignerAdBean>();
		for (int i = 0; i < allArray.length(); i++) {
			JSONObject OneItem = allArray.getJSONObject(i);
			DesignerAdBean designerAdBean = new DesignerAdBean();
			// The opt getters make every field optional: a missing or unconvertible number becomes
			// 0 and a missing string becomes "", so one incomplete ad never aborts the list.
			designerAdBean.setId(OneItem.optInt("id"));
			designerAdBean.setTitle(OneItem.optString("title"));
			designerAdBean.setAvatar(OneItem.optString("avatar"));
			designerAdBean.setCase_count(OneItem.optInt("case_count"));
			designerAdBean.setVerified(OneItem.optInt("verified"));
			designerAdBean.setLevel_type(OneItem.optInt("level_type"));
			designerAdBean.setLevel_type_value(OneItem.optInt("level_type_value"));

			tempDatas.add(designerAdBean);
		}
		return tempDatas;
	}
	
	/**
	 * 解析商城广告数据
	 */
	public static List<GoodsAdBean> parseGoodsAdListJson(
			JSONArray allArray) throws JSONException {
		List<GoodsAdBean> tempDatas = new LinkedList<GoodsAdBean>();
		for (int i = 0; i < allArray.length(); i++) {
			JSONObject OneItem = allArray.getJSONObject(i);
			GoodsAdBean goodsAdBean = new GoodsAdBean();
			goodsAdBean.setId(OneItem.optInt("id"));
			goodsAdBean.setTitle(OneItem.optString("title"));
			goodsAdBean.setPic(OneItem.optString("pic"));
			// optInt turns a decimal price into an int, so 9.9 becomes 9.
			goodsAdBean.setPrice(OneItem.optInt("price"));

			tempDatas.add(goodsAdBean);
		}
		return tempDatas;
	}
	
	/**
	 * 解析应用推荐的json数据
	 */
	public static List<RecommendAppBean> parseAppRecommJson(String result) throws JSONException{
		// The response wraps its data in an "entry" object holding two arrays, "pic" and "app",
		// both required.
		JSONObject datalResult=new JSONObject(result);
		JSONObject dataResult=datalResult.getJSONObject("entry");
		List<RecommendAppBean>tempDatas=new LinkedList<RecommendAppBean>();
		JSONArray picArray=dataResult.getJSONArray("pic");
		for (int i=0;i<picArray.length();i++){
 			JSONObject OneItem=picArray.getJSONObject(i);
 			RecommendAppBean reAppBean=new RecommendAppBean();
 			reAppBean.setTitle(OneItem.getString("title"));
 			reAppBean.setDescription(OneItem.getString("description"));
 			reAppBean.setLogo(OneItem.getString("logo"));
 			reAppBean.setPic(OneItem.getString("pic"));
 			reAppBean.setVersion(OneItem.getString("version"));
 			reAppBean.setDownload_link(OneItem.getString("download_link"));
 			// The pic entries are added first with the flag false, then the app entries with it
 			// true. The result is one list that the flag splits back into its two groups, with the
 			// pic group always first.
 			reAppBean.setApp(false);
 			tempDatas.add(reAppBean);
 		}
 		JSONArray appArray=dataResult.getJSONArray("app");
 		for (int i=0;i<appArray.length();i++){
 			JSONObject OneItem=appArray.getJSONObject(i);
 			RecommendAppBean reAppBean=new RecommendAppBean();
 			reAppBean.setTitle(OneItem.getString("title"));
 			reAppBean.setDescription(OneItem.getString("description"));
 			reAppBean.setLogo(OneItem.getString("logo"));
 			reAppBean.setPic(OneItem.getString("pic"));
 			reAppBean.setVersion(OneItem.getString("version"));
 			reAppBean.setDownload_link(OneItem.getString("download_link"));
 			reAppBean.setApp(true);
 			tempDatas.add(reAppBean);
 		}
		return tempDatas;
	}
	
	/**
	 * 解析商城更多推荐的json
	 */
	public static List<ShopRecommOne> parseShopMoreRecommJson(String result) throws JSONException{
		List<ShopRecommOne>tempDatas=new LinkedList<ShopRecommOne>();
		JSONArray allArray=new JSONArray(result);
		for (int i=0;i<allArray.length();i++){
			JSONObject OneItem=allArray.getJSONObject(i);
			//解析 shopRecommOne 数据
			ShopRecommOne shopRecommOne=new ShopRecommOne();
			shopRecommOne.setCate_id(OneItem.getString("cate_id"));
			shopRecommOne.setCate_title(OneItem.getString("cate_title"));
			// The category's "result" value is stored unchanged as its has-data marker.
			shopRecommOne.setIsHaveData(OneItem.getString("result"));
			//解析shopRecommTwo 数据
			JSONArray array=OneItem.getJSONArray("data");
			ArrayList<ShopRecommTwo> child=new ArrayList<ShopRecommTwo>();
			for (int j=0;j<array.length();j++){
				JSONObject childItem=array.getJSONObject(j);
				ShopRecommTwo two=new ShopRecommTwo();
				two.setId(childItem.getString("id"));
				// The source key is camel-case "goodsId", unlike the other keys in the same item.
				two.setGoodsid(childItem.getString("goodsId"));
				two.setTitle(childItem.getString("title"));
				two.setSrc(childItem.getString("src"));
				two.setMarket(childItem.getString("market"));
				two.setPrice(childItem.getString("price"));
				two.setDiscount(childItem.getString("discount"));
				// sold is the one optional field here; when it is missing it becomes "" while any
				// other missing key throws.
				two.setSold(childItem.optString("sold"));
				two.setUnit(childItem.getString("unit"));
				child.add(two);
            }
			
			shopRecommOne.setShopRecommTwos(child);//shopRecommOne --> ArrayList<ShopRecommTwo>数据
			tempDatas.add(shopRecommOne);
		}
		
		return tempDatas;
	}
	
	/**
	 * 解析推荐的json，只取第一条，无数据时返回null
	 */
	public static ShopRecommTwo parsePhotoRecommJson(String result) throws JSONException{	
		JSONArray allArray=new JSONArray(result);
		ShopRecommTwo two=null;
		// Only the first element is read and the rest are ignored. An empty array skips this block
		// and returns null, so callers must check for null before use.
		if (allArray.length() > 0){
			JSONObject childItem=allArray.getJSONObject(0);
			two=new ShopRecommTwo();
			two.setId(childItem.getString("id"));
			two.setGoodsid(childItem.getString("goodsId"));
			two.setTitle(childItem.getString("title"));
			two.setSrc(childItem.getString("src"));
			two.setMarket(childItem.getString("market"));
			two.setPrice(childItem.getString("price"));
			two.setDiscount(childItem.getString("discount"));
			two.setSold(childItem.optString("sold"));
			two.setUnit(childItem.getString("unit"));
        }
		return two;
	}
	
	/**
	 * Builds one bean per order, each holding its goods as a child list; every scalar field uses
	 * an opt getter, but the "goods" array is required.
	 */
	public static List<MyOrderListItemBean> parseOrderListJson(String result) throws JSONException{
		
		List<MyOrderListItemBean>tempDatas=new LinkedList<MyOrderListItemBean>();
		JSONArray allArray=new JSONArray(result);
		for (int i=0;i<allArray.length();i++){
			JSONObject OneItem=allArray.getJSONObject(i);
			//解析 OrderList 数据
			MyOrderListItemBean mMyOrderListItemBean=new MyOrderListItemBean();
			mMyOrderListItemBean.setId(OneItem.optString("id"));
			mMyOrderListItemBean.setSn(OneItem.optString("sn"));
			mMyOrderListItemBean.setFee(OneItem.optString("fee"));
			mMyOrderListItemBean.setCreatetime(OneItem.optString("createtime"));
			mMyOrderListItemBean.setPasstime(OneItem.optString("passtime"));
			mMyOrderListItemBean.setPaytime(OneItem.optString("paytime"));
			mMyOrderListItemBean.setEndtime(OneItem.optString("endtime"));
			mMyOrderListItemBean.setPaymentid(OneItem.optString("paymentid"));
			// The displayed status comes from the "statusdesc" key, not from a "status" key.
			mMyOrderListItemBean.setStatus(OneItem.optString("statusdesc"));
			mMyOrderListItemBean.setInvoice(OneItem.optString("invoice"));
			mMyOrderListItemBean.setAddress(OneItem.optString("address"));
			mMyOrderListItemBean.setShipDetail(OneItem.optString("ship_detail"));
			
			//解析 paymentInfo 数据
			if(OneItem.optJSONObject("paymentInfo") != null){
				mMyOrderListItemBean.setOrderPay(OneItem.optJSONObject("paymentInfo").optString("order_pay"));
				mMyOrderListItemBean.setPayUrl(OneItem.optJSONObject("paymentInfo").optString("payUrl"));
				mMyOrderListItemBean.setNotifyUrl(OneItem.optJSONObject("paymentInfo").optString("notifyUrl"));
			}	
			
			//解析GoodItemBean 数据
			JSONArray array=OneItem.getJSONArray("goods");			
			ArrayList<GoodItemBean> goods = new ArrayList<GoodItemBean>();
			for (int j = 0; j < array.length(); j++) {
				JSONObject childItem = array.getJSONObject(j);				
				GoodItemBean goodItem=new GoodItemBean();
				goodItem.setId(childItem.optString("id"));
				goodItem.setName(childItem.optString("name"));
				goodItem.setPrice(childItem.optString("price"));
				goodItem.setAmount(childItem.optString("amount"));
				goodItem.setGoodsDiscount(childItem.optString("goods_discount"));
				goodItem.setLarge(childItem.optString("large"));
				goodItem.setThumb(childItem.optString("thumb"));			
				
				goods.add(goodItem);//ArrayList<GoodItemBean>数据
			}	
			mMyOrderListItemBean.setGoods(goods);
			tempDatas.add(mMyOrderListItemBean);
		}
		return tempDatas;
	}

}
