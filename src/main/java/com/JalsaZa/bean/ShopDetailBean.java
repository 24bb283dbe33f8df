/*
 * Full merchant detail record: identity, address, image, description, three groups of rating
 * fields, opening time, contacts, several state switches, an owner user id, display and service
 * text and coordinates, every one a string. Many names match ShopItem and IndustryHomeBean, but
 * the classes are separate and nothing here converts between them, so a field added to one must be
 * added by hand to any other that needs it. Setters do no checking, so values, null included, pass
 * through unchanged.
 */
package com.JalsaZa.bean;

/**
 * 商户详情数据
 */
public class ShopDetailBean
{
    private String merchant_id;
    private String merchant_name;
    private String merchant_addr;
    private String merchant_image;
    private String merchant_content;
    /**
     * Stored and returned as given; this class does not interpret it.
     */
    private String merchant_action;
    /**
     * merchant_taste, merchant_speed and merchant_serve form one rating group; taste, speed, serve
     * and the *_status fields form two more, and every group is set on its own.
     */
    private String merchant_taste;
    private String merchant_speed;
    private String merchant_serve;
    private String merchant_gdp;
    private String merchant_persontrip;
    private String merchant_opentime;
    private String phone;
    private String mobile_phone;
    /**
     * A separate field from merchant_taste; setting one never changes the other.
     */
    private String taste;
    private String speed;
    private String serve;
    /**
     * The *_state strings below are stored as given; which values mean on or off is not decided
     * here.
     */
    private String order_state;
    private String schedule_state;
    private String check_state;
    private String takeout_state;
    /**
     * Only ShopDetailBean among these beans carries a user id.
     */
    private String user_id;
    private String coupon_state;
    private String merchant_service;
    /**
     * Status companions to taste, speed and serve, each set independently of its score.
     */
    private String taste_status;
    private String speed_status;
    private String serve_status;
    /**
     * Kept as text and only stored and printed here.
     */
    private String merchant_show;
    
 // 经纬度设置     
    private String longitude;
    /**
     * Paired with longitude above; both are strings and must be parsed before use as map
     * coordinates.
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

	public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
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

    public String getMerchant_taste()
    {
        return merchant_taste;
    }

    /**
     * The *_status getters and setters sit between getMerchant_taste and setMerchant_taste;
     * accessors pair by name, not by position in the file.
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

    /**
     * Setter for merchant_taste; its getter sits further up, before the *_status accessors.
     */
    public void setMerchant_taste(String merchant_taste)
    {
        this.merchant_taste = merchant_taste;
    }

    public String getMerchant_speed()
    {
        return merchant_speed;
    }

    public void setMerchant_speed(String merchant_speed)
    {
        this.merchant_speed = merchant_speed;
    }

    public String getMerchant_serve()
    {
        return merchant_serve;
    }

    public void setMerchant_serve(String merchant_serve)
    {
        this.merchant_serve = merchant_serve;
    }

    public String getMerchant_gdp()
    {
        return merchant_gdp;
    }

    public void setMerchant_gdp(String merchant_gdp)
    {
        this.merchant_gdp = merchant_gdp;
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

    public String getMerchant_service()
    {
        return merchant_service;
    }

    public void setMerchant_service(String merchant_service)
    {
        this.merchant_service = merchant_service;
    }

    public String getMerchant_show()
    {
        return merchant_show;
    }

    public void setMerchant_show(String merchant_show)
    {
        this.merchant_show = merchant_show;
    }

    @Override
    public String toString()
    {
        // Prints every field, ending with longitude and latitude, so the whole record shows in one
        // log line.
        return "ShopDetailBean [merchant_id=" + merchant_id + ", merchant_name=" + merchant_name + ", merchant_addr="
                + merchant_addr + ", merchant_image=" + merchant_image + ", merchant_content=" + merchant_content
                + ", merchant_action=" + merchant_action + ", merchant_taste=" + merchant_taste + ", merchant_speed="
                + merchant_speed + ", merchant_serve=" + merchant_serve + ", merchant_gdp=" + merchant_gdp
                + ", merchant_persontrip=" + merchant_persontrip + ", merchant_opentime=" + merchant_opentime
                + ", phone=" + phone + ", mobile_phone=" + mobile_phone + ", taste=" + taste + ", speed=" + speed
                + ", serve=" + serve + ", order_state=" + order_state + ", schedule_state=" + schedule_state
                + ", check_state=" + check_state + ", takeout_state=" + takeout_state + ", user_id=" + user_id
                + ", coupon_state=" + coupon_state + ", merchant_service=" + merchant_service + ", taste_status="
                + taste_status + ", speed_status=" + speed_status + ", serve_status=" + serve_status
                + ", merchant_show=" + merchant_show + ", longitude=" + longitude + ", latitude=" + latitude + "]";
    }
}
