/*
 * Collects the account, playback, media, device, network and ad settings for an analytics session
 * and turns them into a nested key-value structure. Callers fill a YouBoraParams.Builder, whose
 * constructor takes the account code, username, transaction code and two flags. They add optional
 * values through chained setters and call build, which rejects a null account code, username or
 * transaction code and copies every builder field onto public fields of a new instance.
 * getHashMapProperties then reads those fields into a top-level map with nested "media" and
 * "properties" maps, adding "ads", "device" and "network" maps only when their values are present,
 * and getJSONProperties wraps that map as a JSONObject.
 */
package com.example.androidplayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YouBoraParams {

    /**
     * Kept private because callers never set it: getHashMapProperties writes it as true into every
     * options map.
     */
    private static final String YB_OPTIONS_HTTPS = "httpSecure";
    public static final String SV_YB_ACCOUNTCODE = "your-account-code";
    public static final String SV_YB_USERNAME = "your-username";
    public static final String SV_YB_ACCOUNTCODE_DEV = "your-account-code-dev";
    public static final String SV_YB_USERNAME_DEV = "your-username-dev";

    /**
     * Keys of the top-level options map; the account keys take their values from the fields, while
     * parseHLS and parseCDNNode are always written as true.
     */
    public static final String YB_OPTIONS_ACCOUNT_CODE = "accountCode";
    public static final String YB_OPTIONS_USERNAME = "username";
    public static final String YB_OPTIONS_TRANSACTION_CODE = "transactionCode";
    public static final String YB_OPTIONS_ENABLE_ANALYTICS = "enableAnalytics";
    public static final String YB_OPTIONS_PARSE_HLS = "parseHLS";
    public static final String YB_OPTIONS_PARSE_CDN = "parseCDNNode";

    /**
     * Keys for the nested "media" and "properties" maps. duration, title and resource have the
     * same text as YB_ADS_DURATION, YB_ADS_TITLE and YB_ADS_RESOURCE, which works only because ad
     * values go into their own "ads" map; putting both sets into one map would let the later put
     * overwrite the earlier.
     */
    public static final String YB_MEDIA_METADATA_FILENAME = "filename";
    public static final String YB_MEDIA_METADATA_CONTENT_ID = "content_id";
    public static final String YB_MEDIA_METADATA_GENRE = "genre";
    public static final String YB_MEDIA_METADATA_LIVE = "isLive";
    public static final String YB_MEDIA_METADATA_TITLE = "title";
    public static final String YB_MEDIA_METADATA_CAST = "cast";
    public static final String YB_MEDIA_METADATA_DIRECTOR = "director";
    public static final String YB_MEDIA_METADATA_OWNER = "owner";
    public static final String YB_MEDIA_METADATA_YEAR = "year";
    public static final String YB_MEDIA_METADATA_DURATION = "duration";
    public static final String YB_MEDIA_METADATA_CDN = "cdn";
    public static final String YB_MEDIA_METADATA_PARENTAL = "parental";
    public static final String YB_MEDIA_METADATA_PRICE = "price";
    public static final String YB_MEDIA_METADATA_RATING = "rating";
    public static final String YB_MEDIA_METADATA_RESOURCE = "resource";
    public static final String YB_MEDIA_METADATA_AUDIO_TYPE = "audioType";
    public static final String YB_MEDIA_METADATA_AUDIO_CHANNS = "audioChannels";

    /**
     * Sole key of the nested "device" map.
     */
    public static final String YB_MEDIA_DEVICE = "device";

    /**
     * Keys of the nested "network" map, which is written only when both network fields are set.
     */
    public static final String YB_NETWORK_IP = "ip";
    public static final String YB_NETWORK_ISP = "isp";

    /**
     * Keys of the nested "ads" map, which is written only when adsTitle is set.
     */
    public static final String YB_ADS_DURATION = "duration";
    public static final String YB_ADS_TITLE = "title";
    public static final String YB_ADS_RESOURCE = "resource";
    public static final String YB_ADS_POSITION = "position";
    public static final String YB_ADS_CAMPAIGN = "campaign";


    /**
     * Public and mutable, and set in this class only by Builder.build; getHashMapProperties reads
     * them at call time, so assigning a field after build changes the next map produced.
     */
    public String accountCode;
    public String transactionCode;
    public String username;
    public boolean enableAnalytics;


    public String mediaFilename;
    public String mediaContentId;
    public String mediaGenre;
    public String mediaLanguage;
    public boolean mediaIsLive;
    public String mediaTitle;
    public String mediaCast;
    public String mediaDirector;
    public String mediaOwner;
    public String mediaYear;
    /**
     * Stays 0 when Builder.mediaDuration is never called, and that 0 is what then appears under
     * "duration" in the media map.
     */
    public int mediaDuration;
    public String mediaCdn;
    public String mediaParental;
    public String mediaPrice;
    public String mediaRating;
    public String mediaResource;
    public String mediaAudioType;
    public String mediaAudioChannels;


    public String deviceID;


    public String networkIP;
    public String networkISP;


    /**
     * Defaults to 0 like mediaDuration; it reaches the output only inside the "ads" map.
     */
    public int adsDuration;
    public String adsTitle;
    public String adsResource;
    public String adsPosition;
    public String adsCampaign;

    /**
     * Assembles a YouBoraParams in steps: the constructor takes the three required strings and
     * both flags, each chained setter overwrites one value and returns this builder, and build
     * validates and copies. Unset strings stay null and unset ints stay 0.
     */
    public static class Builder {
        /** Activa o desactiva el analytics durante la reproducccion */
        private boolean enableAnalytics;
        /** Informacion de la cuenta - requerido*/
        private String accountCode;
        private String username;
        private String transactionCode;
        /** Metadatos de video*/
        private String mediaFilename;
        private String mediaContentId;
        private String mediaGenre;
        private String mediaLanguage;
        private boolean mediaIsLive;
        private String mediaTitle;
        private String mediaCast;
        private String mediaDirector;
        private String mediaOwner;
        private String mediaYear;
        private int mediaDuration;
        private String mediaCdn;
        private String mediaParental;
        private String mediaPrice;
        private String mediaRating;
        private String mediaResource;
        private String mediaAudioType;
        private String mediaAudioChannels;
        /** Datos del dispositivo */
        private String deviceID;
        /** Datos de red */
        private String networkIP;
        private String networkISP;
        /** Datos de los anuncios (pre, mid, post-roll) */
        private int  adsDuration;
        private String adsTitle;
        private String adsResource;
        private String adsPosition;
        private String adsCampaign;

        /**
         * Null strings are accepted here; they are rejected only later, when build runs its
         * checks.
         */
        public Builder(String accountCode, String username, String transactionCode, boolean enableAnalytics, boolean mediaIsLive){
            this.accountCode = accountCode;
            this.username = username;
            this.transactionCode = transactionCode;
            this.enableAnalytics = enableAnalytics;
            this.mediaIsLive = mediaIsLive;
        }

        /**
         * Overrides the live flag given to the constructor; whichever of the two runs last wins.
         */
        public Builder mediaIsLive(boolean mediaIsLive){
            this.mediaIsLive = mediaIsLive;
            return  this;
        }

        public Builder mediaDuration(int mediaDuration){
            this.mediaDuration = mediaDuration;
            return  this;
        }

        public Builder mediaTitle(String mediaTitle){
            this.mediaTitle = mediaTitle;
            return this;
        }

        public Builder mediaResource(String mediaResource){
            this.mediaResource = mediaResource;
            return this;
        }

        public Builder mediaCdn(String mediaCdn){
            this.mediaCdn = mediaCdn;
            return this;
        }

        public Builder mediaFilename(String mediaFilename){
            this.mediaFilename = mediaFilename;
            return this;
        }

        public Builder mediaContentId(String mediaContentId){
            this.mediaContentId = mediaContentId;
            return this;
        }

        public Builder mediaGenre(String mediaGenre){
            this.mediaGenre = mediaGenre;
            return this;
        }

        public Builder mediaLanguage(String mediaLanguage){
            this.mediaLanguage = mediaLanguage;
            return this;
        }

        public Builder mediaYear(String mediaYear){
            this.mediaYear = mediaYear;
            return this;
        }

        public Builder mediaCast(String mediaCast){
            this.mediaCast = mediaCast;
            return this;
        }

        public Builder mediaDirector(String mediaDirector){
            this.mediaDirector = mediaDirector;
            return this;
        }

        public Builder mediaOwner(String mediaOwner){
            this.mediaOwner = mediaOwner;
            return this;
        }

        public Builder mediaParental(String mediaParental){
            this.mediaParental = mediaParental;
            return this;
        }

        public Builder mediaPrice(String mediaPrice){
            this.mediaPrice = mediaPrice;
            return this;
        }

        public Builder mediaRating(String mediaRating){
            this.mediaRating = mediaRating;
            return this;
        }

        public Builder mediaAudioType(String mediaAudioType){
            this.mediaAudioType = mediaAudioType;
            return this;
        }

        public Builder mediaAudioChannels(String mediaAudioChannels){
            this.mediaAudioChannels = mediaAudioChannels;
            return this;
        }

        public Builder networkIP(String networkIP){
            this.networkIP = networkIP;
            return this;
        }

        public Builder networkISP(String networkISP){
            this.networkISP = networkISP;
            return this;
        }

        /**
         * Has no effect on the output unless adsTitle is also set, because the ads map is built
         * only for a non-null title.
         */
        public Builder adsDuration(int adsDuration){
            this.adsDuration = adsDuration;
            return this;
        }

        public Builder adsTitle(String adsTitle){
            this.adsTitle = adsTitle;
            return this;
        }

        public Builder adsResource(String adsResource){
            this.adsResource = adsResource;
            return this;
        }

        public Builder adsPosition(String adsPosition){
            this.adsPosition = adsPosition;
            return this;
        }

        public Builder adsCampaign(String adsCampaign){
            this.adsCampaign = adsCampaign;
            return this;
        }

        public Builder deviceID(String deviceID){
            this.deviceID = deviceID;
            return this;
        }

        /**
         * Checks accountCode, username and transactionCode in that order and throws
         * IllegalStateException naming the first one that is null, so with two missing only the
         * first is reported. Each call creates a new instance from the builder's current values,
         * so the builder can be changed and built again without altering objects already returned.
         */
        public YouBoraParams build() {
            if(this.accountCode == null){
                throw new IllegalStateException("accountCode can't be null");
            }

            if(this.username == null){
                throw new IllegalStateException("username can't be null");
            }

           if(this.transactionCode == null){
                throw new IllegalStateException("transactionCode can't be null");
            }

            // Field-by-field copy; a field added to the builder must also be copied here, or the
            // built object keeps its default value.
            YouBoraParams youBoraParams = new YouBoraParams();
            youBoraParams.enableAnalytics = this.enableAnalytics;
            youBoraParams.accountCode = this.accountCode;
            youBoraParams.username = this.username;
            youBoraParams.transactionCode = this.transactionCode;

            youBoraParams.mediaIsLive = this.mediaIsLive;
            youBoraParams.mediaDuration = this.mediaDuration;
            youBoraParams.mediaTitle = this.mediaTitle;
            youBoraParams.mediaResource = this.mediaResource;
            youBoraParams.mediaCdn = this.mediaCdn;
            youBoraParams.mediaFilename = this.mediaFilename;
            youBoraParams.mediaContentId = this.mediaContentId;
            youBoraParams.mediaGenre = this.mediaGenre;
            youBoraParams.mediaLanguage = this.mediaLanguage;
            youBoraParams.mediaYear = this.mediaYear;
            youBoraParams.mediaCast = this.mediaCast;
            youBoraParams.mediaDirector = this.mediaDirector;
            youBoraParams.mediaOwner = this.mediaOwner;
            youBoraParams.mediaParental = this.mediaParental;
            youBoraParams.mediaPrice = this.mediaPrice;
            youBoraParams.mediaRating = this.mediaRating;
            youBoraParams.mediaAudioType = this.mediaAudioType;
            youBoraParams.mediaAudioChannels = this.mediaAudioChannels;

            youBoraParams.networkIP = this.networkIP;
            youBoraParams.networkISP = this.networkISP;

            youBoraParams.adsDuration = this.adsDuration;
            youBoraParams.adsTitle = this.adsTitle;
            youBoraParams.adsResource = this.adsResource;
            youBoraParams.adsPosition = this.adsPosition;
            youBoraParams.adsCampaign = this.adsCampaign;

            youBoraParams.deviceID = this.deviceID;

            return youBoraParams;
        }

    }


    /**
     * Builds a fresh map tree on each call from the current field values. The nested values are
     * plain HashMaps, so null values are kept as entries, and the boolean and int fields are
     * stored boxed as Boolean and Integer.
     */
    public Map<String, Object> getHashMapProperties(){

       final Map<String, Object> options = new HashMap<>();

        options.put(YB_OPTIONS_ACCOUNT_CODE, this.accountCode);
        options.put(YB_OPTIONS_TRANSACTION_CODE, this.transactionCode);
        options.put(YB_OPTIONS_USERNAME, this.username);
        options.put(YB_OPTIONS_ENABLE_ANALYTICS, this.enableAnalytics);
        // Fixed flags, written as true whatever the builder held.
        options.put(YB_OPTIONS_PARSE_CDN, true);
        options.put(YB_OPTIONS_PARSE_HLS, true);
        options.put(YB_OPTIONS_HTTPS, true);

        // Core media values; a null title, resource or CDN is still stored under its key.
        final Map<String, Object> media = new HashMap<>();
        media.put(YB_MEDIA_METADATA_TITLE, this.mediaTitle);
        media.put(YB_MEDIA_METADATA_DURATION, this.mediaDuration);
        media.put(YB_MEDIA_METADATA_LIVE, this.mediaIsLive);
        media.put(YB_MEDIA_METADATA_RESOURCE, this.mediaResource);
        media.put(YB_MEDIA_METADATA_CDN, this.mediaCdn);

      // Descriptive media metadata, each value put even when null.
      final Map<String, Object> mediaproperties = new HashMap<>();
      mediaproperties.put(YB_MEDIA_METADATA_FILENAME, this.mediaFilename);
      mediaproperties.put(YB_MEDIA_METADATA_CONTENT_ID, this.mediaContentId);
      mediaproperties.put(YB_MEDIA_METADATA_GENRE, this.mediaGenre);
      mediaproperties.put(YB_MEDIA_METADATA_YEAR,this.mediaYear);
      mediaproperties.put(YB_MEDIA_METADATA_CAST, this.mediaCast);
      mediaproperties.put(YB_MEDIA_METADATA_DIRECTOR, this.mediaDirector);
      mediaproperties.put(YB_MEDIA_METADATA_OWNER, this.mediaOwner);
      mediaproperties.put(YB_MEDIA_METADATA_PARENTAL, this.mediaParental);
      mediaproperties.put(YB_MEDIA_METADATA_PRICE, this.mediaPrice);
      mediaproperties.put(YB_MEDIA_METADATA_RATING, this.mediaRating);
      mediaproperties.put(YB_MEDIA_METADATA_AUDIO_TYPE, this.mediaAudioType);
      mediaproperties.put(YB_MEDIA_METADATA_AUDIO_CHANNS, this.mediaAudioChannels);

    // media and properties are always attached, even when every value in them is null, unlike the
    // conditional maps below.
    options.put("media", media);
    options.put("properties", mediaproperties);

     // The ad map depends only on adsTitle. With adsTitle "Promo" and nothing else set, ads holds
     // title "Promo", duration 0 and null resource, position and campaign; with adsTitle null, no
     // "ads" key is written even if the other ad fields are set.
     if(this.adsTitle != null) {
         final Map<String, Object> ads = new HashMap<>();
         ads.put(YB_ADS_TITLE, this.adsTitle);
         ads.put(YB_ADS_DURATION, this.adsDuration);
         ads.put(YB_ADS_RESOURCE, this.adsResource);
         ads.put(YB_ADS_POSITION, this.adsPosition);
         ads.put(YB_ADS_CAMPAIGN, this.adsCampaign);
         options.put("ads", ads);
     }

     // device is written only for a non-null deviceID.
     if(this.deviceID != null){
         final Map<String,Object> device = new HashMap<>();
         device.put(YB_MEDIA_DEVICE, this.deviceID);
         options.put("device", device);
     }

    // Both values are required: with networkIP set and networkISP null, no "network" key is
    // written and the IP is dropped.
    if(this.networkIP != null && this.networkISP != null){
        final Map<String,Object> network = new HashMap<>();
        network.put(YB_NETWORK_IP, this.networkIP);
        network.put(YB_NETWORK_ISP, this.networkISP);
        options.put("network", network);
    }

        return options;
    }

  /**
   * Passes the map tree to the JSONObject map constructor, which turns the nested maps into nested
   * JSON objects; a new object is produced on each call.
   */
  public JSONObject getJSONProperties(){
        return new JSONObject(getHashMapProperties());
    }

}
