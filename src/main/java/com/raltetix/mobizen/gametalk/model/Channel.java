/*
 * Channel record filled from JSON, with helpers over the raw fields. The comma-separated tag and
 * ranking-image strings are split into lists, but only when the matching set method is called
 * after those strings are filled. String type codes are compared with the CHANNELTYPE constants.
 * Y/N flags go through BaseModel's converter, and image lookups fall back to empty images. Nested
 * types model categories, follow state, roles and ranked users.
 */
package com.raltetix.mobizen.gametalk.model;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Channel extends BaseModel {
	public static final String CHANNELTYPE_SYSTEM = "SYSTEM"; //시스템 채널-게임톡공식/랭킹채널
	public static final String CHANNELTYPE_NORMAL = "GAME";  //일반 게임 채널
	public static final String CHANNELTYPE_BIZ = "SPONSOR"; //홍보 게임 채널
	public static final String CHANNELTYPE_CURATION = "CURATION"; //큐레이션 게임 채널
	public static final String CHANNELTYPE_USER = "USER"; //유저채널
	public static final String CHANNELTYPE_COMMUNITY = "COMMUNITY"; //유닛
	
	public long channel_idx;
	/**
	 * Defaults to an empty string so the type checks work before a type is set; an empty type
	 * matches none of the constants.
	 */
	public String channel_type="";
	/**
	 * Starts as "N", so is_mainChannel is false until the data supplies "Y".
	 */
	public String main_channel_yn="N";
	public String channel_name;
	public String channel_desc;
	public String supply_name; //제공자
	public String supply_desc; //제공자 설명
	public String tag; //채널 태그
	public List<String> tags = new ArrayList<String>();
	
	public int follower_count;
	public int follow_count;
	public String follow_yn;
	/**
	 * Defaults to "Y", so the follow button counts as shown unless the data says otherwise.
	 */
	public String follow_display_yn = "Y";

	public int ranking; // 채널랭킹
	public int rise; // 인기도, 인기상승도 

	public List<ChannelCategory> channel_categories = new ArrayList<Channel.ChannelCategory>();
	public List<String> package_names = new ArrayList<String>(); // 다중 app id를 지정할 경우 

	public long game_idx;
	
	public ImageMap channel_images;
	public ImageMap channel_thumb_images;
	
	public int event_count;
	public ArrayList<Post> event_data;
	public long event_idx;
	
	public Post best_post; //베스트 글

	public List<String> user_ranking_images = new ArrayList<String>();
	public String user_ranking_image_url; //유저 랭킹 이미지 url , 쉼표로 구분
	public String user_ranking_description; //유저 랭킹 설명
	public List<RankUserInfo> user_rankings = new ArrayList<Channel.RankUserInfo>();
	
	public long create_date;
	
    final String TOKEN = ",";
    
    public void setUserRankingImage(){
    	//string to list
    	user_ranking_images.clear();
    	// The list is cleared first so repeated calls rebuild it rather than append.
    	// StringTokenizer drops empty pieces and keeps spaces, so "a,,b" gives [a, b] and "a, b"
    	// gives [a, " b"].
    	if(user_ranking_image_url!=null && user_ranking_image_url.length()>0){
    		StringTokenizer token = new StringTokenizer(user_ranking_image_url, TOKEN, false);
    		while( token.hasMoreTokens() ) {
    			String item = token.nextToken();
    			user_ranking_images.add(item);
    		}
    	}
    }
	
	public boolean isSystemChannel(){
	    // channel_type must be non-null here; the match ignores case, so "system" also counts.
	    return this.channel_type.equalsIgnoreCase(CHANNELTYPE_SYSTEM);
	}
	
	public boolean isSponserChannel(){
	    return this.channel_type.equalsIgnoreCase(CHANNELTYPE_BIZ);
	}
	
	public boolean isCurationChannel() {
	    return this.channel_type.equalsIgnoreCase(CHANNELTYPE_CURATION);
	}
	
	public void setTagArray(){
		tags.clear();
		// Same splitting rules as setUserRankingImage; a null or empty tag leaves tags empty.
		if(tag!=null && tag.length()>0){
			StringTokenizer token = new StringTokenizer(tag, TOKEN, false);
    		while( token.hasMoreTokens() ) {
    			String item = token.nextToken();
    			tags.add(item);
    		}
		}
		
	}
	
	public String getPackageName(){
		// The first package name is treated as the channel's; with none, the result is "" rather
		// than null.
		return (package_names != null && package_names.size() > 0) ? package_names.get(0) : "";
	}
	
    public static ChannelCategory getNewInstanceCategory() {
    	// Yields a GENERAL category with index 0, an empty name and date ordering, as set by the
    	// single-argument constructor.
    	return new ChannelCategory(ChannelCategory.GENERAL);
	}
    
	public static class ChannelCategory extends BaseModel {
		public static final String GENERAL = "GENERAL";
		public static final String ORDER_BY_BEST = "best";
		public static final String ORDER_BY_DATE = "date";
		public static final String CURATION = "CURATION";
		public static final String FIND_FRIEND = "FIND_FRIEND";
		public static final String VIDEO = "VIDEO";
		public static final String TWITTER = "TWITTER";
		public static final String UNIT = "UNIT"; // 유닛 카테고리 타입
		
		public long cate_idx = 0;
		public String cate_name = "";
		public String channel_category_type = GENERAL; // 기본 채널의 타잎
		public String default_order_by;
		public String hint;
		public String extension;// 동영상 확장자
		public int upload_max_size; //최대 업로드 가능 사이즈
		public String use_yn; //사용유무
		public String os; // os유무
        public String write_yn; // 글쓰기 가능여부 
 
		public ChannelCategory(long cate_idx, String cate_name, String channel_category_type){
			this.cate_idx = cate_idx;
			this.cate_name = cate_name;
			this.channel_category_type = channel_category_type;
			this.default_order_by = ChannelCategory.ORDER_BY_DATE;
		}
		
		public ChannelCategory(String type){
		    this.cate_idx = 0;
		    this.cate_name = "";
		    this.channel_category_type = type;
		    this.default_order_by = ChannelCategory.ORDER_BY_DATE;
		}

		// 타입이 GENERAL이면 true를 반환함
		public boolean isBasic() {
			boolean ret = false;
			// The match is exact and case-sensitive, so "general" or a null type is not basic.
			if (channel_category_type != null && channel_category_type.equals(GENERAL)) {
				ret = true;
			}
			return ret;
		}
	}
	
    public Image getCover() {
        // Unlike ChannelBest, this never returns null: a missing map or "channel" key yields an
        // empty Image.
        return channel_images != null && channel_images.get("channel") != null ? channel_images.get("channel") : new Image("");
    }

    public Image getThumb() {
        // Reads the separate thumbnail map under the "channel_thumb" key.
        return channel_thumb_images != null && channel_thumb_images.get("channel_thumb") != null ? channel_thumb_images.get("channel_thumb") : new Image("");
    }
    
	public boolean is_following(){
		return getStringToBoolean(follow_yn);
	}
	
	/**
	 * 메인 채널 유무임.
	 * 채널의 follow 유무 아님.	 
	 */
	public boolean is_mainChannel(){
		return getStringToBoolean(main_channel_yn);
	}
	
	/**
	 * 채널 팔로우 버튼 보임 유무
	 */
	public boolean is_follow_botton(){
		return getStringToBoolean(follow_display_yn);
	}
	
	@Override
	public int hashCode() {
        // Hashes the decimal text of channel_idx, so two channels with the same index share a hash
        // whatever their other fields hold.
        return String.valueOf(channel_idx).hashCode();
    }
	
    /**
     * Inner, non-static class, so each instance is tied to an enclosing Channel; the same holds
     * for RankUserInfo.
     */
    public class CateRole extends BaseModel {
        
        public Role cate_role;
        
        public class Role {
            public long role_idx;
            public String role_name;
            public Image role_image;
        }
        
    }
    
	/**
	 * Static nested, so it can be built without a Channel; follow_yn is read through the shared
	 * Y/N converter.
	 */
	public static class Follow {
		public long channel_idx;
		public String channel_type;
		public String follow_yn;
		public String follow_date;
		
		public boolean isFollow(){
			return getStringToBoolean(follow_yn);
		}
	}
	
	public class RankUserInfo{
	    public long user_idx;
	    public String follow_yn;
	    public String nick_name;
	    public String favorite_yn;
	    
	    public boolean isFavorite(){
	        return getStringToBoolean(favorite_yn);
	    }
	    
	    public boolean isFollow(){
	        return getStringToBoolean(follow_yn);
	    }
	}
}
