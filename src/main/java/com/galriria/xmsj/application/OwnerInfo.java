/*
 * Holds the owner's studio profile in memory and persists it through Pref. The setters and update
 * change fields and return this for chaining; snapshot saves, load restores a stored copy, and
 * reset deletes it. Changes stay in memory only until snapshot() is called.
 */
package com.galriria.xmsj.application;

import com.galriria.base.helper.Pref;

public class OwnerInfo implements Pref.Rememberable {

    private String phone;
    private String studioId;
    private String studioName;
    /**
     * shopLevel drives isUpgraded, which HomeFragment reads to pick the first tab's page and
     * label.
     */
    private int shopLevel;
    private int agreementId;
    private boolean hasAcceptedAgreement;
    private int shopCount;

    /**
     * Replaces every profile field at once and returns this so calls can be chained. Nothing is
     * persisted until snapshot() is called.
     */
    public OwnerInfo update(String phone, String studioId, String studioName,
                            boolean hasAcceptedAgreement, int shopCount, int shopLevel, int agreementId) {
        this.phone = phone;
        this.studioId = studioId;
        this.studioName = studioName;
        this.hasAcceptedAgreement = hasAcceptedAgreement;
        this.shopCount = shopCount;
        this.shopLevel = shopLevel;
        this.agreementId = agreementId;
        return this;
    }

    public OwnerInfo setStudioId(String studioId) {
        this.studioId = studioId;
        return this;
    }

    public OwnerInfo setStudioName(String studioName) {
        this.studioName = studioName;
        return this;
    }

    public OwnerInfo setShopCount(int count) {
        this.shopCount = count;
        return this;
    }

    public OwnerInfo setShopLevel(int shopLevel) {
        this.shopLevel = shopLevel;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public String getStudioId() {
        return studioId;
    }

    public String getStudioName() {
        return studioName;
    }

    public int getShopLevel() {
        return shopLevel;
    }

    public boolean isAcceptedAgreement() {
        return hasAcceptedAgreement;
    }

    public int getShopCount() {
        return shopCount;
    }

    public boolean isUpgraded() {
        // Upgraded means a level above 1: level 2 gives true, while levels 0 and 1 give false.
        return 1 < shopLevel;
    }

    public int getAgreementId() {
        return agreementId;
    }

    /**
     * Resets the in-memory fields only. The stored copy is untouched until reset() deletes it.
     */
    public OwnerInfo clear() {
        phone = null;
        studioId = null;
        studioName = null;
        shopLevel = 0;
        hasAcceptedAgreement = false;
        shopCount = 0;
        return this;
    }

    /**
     * Restores a stored copy through Pref by class; whatever Pref returns is passed straight to
     * the caller.
     */
    public static OwnerInfo load() {
        return Pref.loadByType(OwnerInfo.class);
    }

    @Override
    public Pref.Rememberable snapshot() {
        return Pref.save(this);
    }

    @Override
    public Pref.Rememberable reset() {
        return Pref.delete(this);
    }

    @Override
    public String getKey() {
        // The fully qualified class name is the storage key, so the key changes if the class is
        // renamed or moved.
        return getClass().getName();
    }

}
