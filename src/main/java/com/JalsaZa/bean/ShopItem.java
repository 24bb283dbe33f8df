/*
 * Merchant record for a shop entry, holding a subset of ShopDetailBean's fields: it lacks user_id,
 * merchant_service, merchant_show and the merchant_taste, merchant_speed and merchant_serve group.
 * Every value is a string stored and returned as given, with no parsing or checking. Nothing here
 * converts between this class and ShopDetailBean, so a caller filling one from the other copies
 * each field itself.
 */
package com.JalsaZa.bean;

/**
 * 商户项信息，包括商户的各种经营情况信息
 */
public class ShopItem
{
    private String merchant_id;
    private String merchant_name;
    private String merchant_addr;
    private String merchant_image;
    private String merchant_content;
    private String merchant_action;
    private String merchant_persontrip;
    private String merchant_opentime;
    /**
     * Stored and returned as given, with no parsing here.
     */
    private String merchant_gdp;
    /**
     * taste, speed and serve are scores whose matching *_status fields are declared further down;
     * each is set independently.
     */
    private String taste;
    private String speed;
    private String serve;
    /**
     * State strings are stored as given; this class does not decide what counts as enabled.
     */
    private String order_state;
    private String schedule_state;
    private String check_state;
    private String takeout_state;
    private String coupon_state;
    /**
     * phone and mobile_phone are separate; neither falls back to the other.
     */
    private String phone;
    private String mobile_phone;
    /**
     * Status companions to taste, speed and serve; changing a score does not update its status.
     */
    private String taste_status;
    private String speed_status;
    private String serve_status;
    
    //经纬度
    private String longitude;
    /**
     * Paired with longitude; both are text and must be parsed, for example with Double.parseDouble
     * as BaiduMapView does with its Intent extras, before use on a map.
     */
    private String latitude;
    
    public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * Accessors are grouped loosely rather than in field order; pair them by name.
	 */
	public String getMerchant_gdp()
    {
        return merchant_gdp;
    }

    public void setMerchant_gdp(String merchant_gdp)
    {
        this.merchant_gdp = merchant_gdp;
    }

    public String getTaste()
    {
        return taste;
    }

    public void setTaste(String taste)
    {
        this.taste = taste;
    }

    public String getSpeed()
    {
        return speed;
    }

    public void setSpeed(String speed)
    {
        this.speed = speed;
    }

    public String getServe()
    {
        return serve;
    }

    public void setServe(String serve)
    {
        this.serve = serve;
    }

    public String getOrder_state()
    {
        return order_state;
    }

    public void setOrder_state(String order_state)
    {
        this.order_state = order_state;
    }

    public String getSchedule_state()
    {
        return schedule_state;
    }

    public void setSchedule_state(String schedule_state)
    {
        this.schedule_state = schedule_state;
    }

    public String getCheck_state()
    {
        return check_state;
    }

    public void setCheck_state(String check_state)
    {
        this.check_state = check_state;
    }

    public String getTakeout_state()
    {
        return takeout_state;
    }

    public void setTakeout_state(String takeout_state)
    {
        this.takeout_state = takeout_state;
    }

    public String getCoupon_state()
    {
        return coupon_state;
    }

    public void setCoupon_state(String coupon_state)
    {
        this.coupon_state = coupon_state;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getMobile_phone()
    {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone)
    {
        this.mobile_phone = mobile_phone;
    }

    public String getMerchant_id()
    {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id)
    {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_name()
    {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name)
    {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_addr()
    {
        return merchant_addr;
    }

    public void setMerchant_addr(String merchant_addr)
    {
        this.merchant_addr = merchant_addr;
    }

    public String getMerchant_image()
    {
        return merchant_image;
    }

    public void setMerchant_image(String merchant_image)
    {
        this.merchant_image = merchant_image;
    }

    public String getMerchant_content()
    {
        return merchant_content;
    }

    public void setMerchant_content(String merchant_content)
    {
        this.merchant_content = merchant_content;
    }

    public String getMerchant_action()
    {
        return merchant_action;
    }

    public void setMerchant_action(String merchant_action)
    {
        this.merchant_action = merchant_action;
    }

    public String getMerchant_persontrip()
    {
        return merchant_persontrip;
    }

    public void setMerchant_persontrip(String merchant_persontrip)
    {
        this.merchant_persontrip = merchant_persontrip;
    }

    public String getMerchant_opentime()
    {
        return merchant_opentime;
    }

    public void setMerchant_opentime(String merchant_opentime)
    {
        this.merchant_opentime = merchant_opentime;
    }

    /**
     * The three *_status accessors at the end match the fields declared after mobile_phone.
     */
    public String getTaste_status()
    {
        return taste_status;
    }

    public void setTaste_status(String taste_status)
    {
        this.taste_status = taste_status;
    }

    public String getSpeed_status()
    {
        return speed_status;
    }

    public void setSpeed_status(String speed_status)
    {
        this.speed_status = speed_status;
    }

    public String getServe_status()
    {
        return serve_status;
    }

    public void setServe_status(String serve_status)
    {
        this.serve_status = serve_status;
    }

    @Override
    public String toString()
    {
        // Prints every field in declaration order with the coordinates appended last.
        return "ShopItem [merchant_id=" + merchant_id + ", merchant_name=" + merchant_name + ", merchant_addr="
                + merchant_addr + ", merchant_image=" + merchant_image + ", merchant_content=" + merchant_content
                + ", merchant_action=" + merchant_action + ", merchant_persontrip=" + merchant_persontrip
                + ", merchant_opentime=" + merchant_opentime + ", merchant_gdp=" + merchant_gdp + ", taste=" + taste
                + ", speed=" + speed + ", serve=" + serve + ", order_state=" + order_state + ", schedule_state="
                + schedule_state + ", check_state=" + check_state + ", takeout_state=" + takeout_state
                + ", coupon_state=" + coupon_state + ", phone=" + phone + ", mobile_phone=" + mobile_phone
                + ", taste_status=" + taste_status + ", speed_status=" + speed_status + ", serve_status="
                + serve_status + ", longitude=" + longitude + ", latitude=" + latitude + "]";
    }
}
