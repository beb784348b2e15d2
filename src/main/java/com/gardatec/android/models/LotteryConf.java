/*
 * Describes one lottery kind and collects its subtype and bet-way options into id-to-name maps.
 * While a subtype or betWay tag is open, set keeps only the id and name values, and the closing
 * tag stores that pair in the matching map.
 */
package com.gardatec.android.models;

import java.util.HashMap;
import java.util.Map;

public class LotteryConf extends BaseModel{
	public  String name;//彩种名称
	public  String type;//彩种编码
	public  String lauch;//投注截止
	public  String desc;//彩种介绍
	public  String rdesc;//奖金规则
	public  String owner;//彩票负责单位
	public  String iconindex;//图标索引
	public  String bonus_30;//本期单倍奖金
	public  String pot_detail;//期次详情内容
	public  String track_detail;//历史开奖内容
	public  String cooperate_detail;//合买规则
	public  String show;//彩种是否上架 0彩种暂不提供服务 1彩种继续提供服务
	public  String participate;//合买 0不提供合买 1提供合买
	public  String entry;//期次类型 0不显示投注列表 1显示投注列表和进行投注操作
	public  String pos;//索引位置
	public  Map subtypeMap = new HashMap();
	public  Map betWayMap = new HashMap();
	private  String optionId;
	private String optionName;
	private boolean inSubtype;
	private boolean inBetWay;
	public void set(String name,String value){
		if(!inSubtype && !inBetWay){
			super.set(name, value);	
		}
		else{
		   // Other names inside an option are dropped. The values carry over from the previous
		   // option if the new one omits them.
		   if("id".equals(name)){
			   optionId = value;
		   }else if("name".equals(name)){
			   optionName = value;
		   }
		}
	}
	public void startTag(String  tag){
		if("betWay".equals(tag)){
			inBetWay = true;
		}else if("subtype".equals(tag)){
			inSubtype = true;
		}
	}
	/**
	 * Example: a subtype with id 3 and name X puts 3 → X into subtypeMap, and a repeated id
	 * replaces the earlier name.
	 */
	public void endTag(String tag){
		if("betWay".equals(tag)){
			betWayMap.put(optionId, optionName);
			inBetWay = false;
		}else if("subtype".equals(tag)){
			subtypeMap.put(optionId, optionName);
			inSubtype = false;
		}
	}	
}
