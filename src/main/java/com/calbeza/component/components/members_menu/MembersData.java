/*
 * Maps each members screen to its web URL, its analytics tag and whether it needs authentication.
 * MembersScreenType.getUrl reads the screen's link from the members configuration held by
 * AppDepComponent and falls back to an empty string when the configuration or link is missing. It
 * adds the accessibility parameter when accessibility mode is on. getParameterBundle packs that
 * URL and the analytics tag into a Bundle, and the three static lookups each store the given URL
 * in the single shared CUSTOM constant and return it.
 */
package com.calbeza.component.components.members_menu;

import com.calbeza.component.analytics.AnalyticsTags;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import com.calbeza.component.AppDepComponent;

import kotlin.NoWhenBranchMatchedException;

import com.calbeza.component.components.members.MembersConfigurationDictionary;

import q8.UrlString;
import q8.UrlStrings;

public final class MembersData extends i8.WebViewUrls {
	
	public static final MembersData INSTANCE = new MembersData();
	
	/**
	 * Bundle key under which getParameterBundle stores the screen's analytics tag.
	 */
	public static final String ANALYTICS_TAG_KEY = "AnalyticsTagKey";
	
	private MembersData() {
	}
	
	/**
	 * Each constant's tag and authentication flag come from its constructor arguments.
	 * OPEN_ACCOUNT, LOST_LOGIN and CUSTOM start without authentication; the rest start with it.
	 */
	public enum MembersScreenType {
		OPEN_ACCOUNT(AnalyticsTags.Screens.OPEN_ACCOUNT, false),
		DEPOSIT(AnalyticsTags.Screens.DEPOSIT, true),
		WITHDRAWAL(AnalyticsTags.Screens.MEMBERS, true),
		ACCOUNT_HISTORY(AnalyticsTags.Screens.MEMBERS, true),
		TRANSFER(AnalyticsTags.Screens.MEMBERS, true),
		LOST_LOGIN(AnalyticsTags.Screens.MEMBERS, false),
		ACCOUNT_LIMITS(AnalyticsTags.Screens.MEMBERS, true),
		CUSTOM(AnalyticsTags.Screens.MEMBERS, false),
		PREFERENCES(AnalyticsTags.Screens.MEMBERS, true);
		
		private AnalyticsTags.Screens screenTag;
		private boolean shouldAuthenticate;
		/**
		 * Shared mutable state on the enum constant: every getUrl call overwrites it. For CUSTOM
		 * it is also the source of the URL, set through setUrl or set_url.
		 */
		private String _url;
		private String analyticsTag;
		
		MembersScreenType(AnalyticsTags.Screens screenTag, boolean shouldAuthenticate) {
			this.screenTag = screenTag;
			this.shouldAuthenticate = shouldAuthenticate;
			// Copied once from the constructor's screen tag. setScreenTag does not update it, so
			// getParameterBundle keeps the original tag.
			this.analyticsTag = screenTag.getTag();
		}
		
		/**
		 * Calls getUrl, so building the bundle also refreshes _url and applies the accessibility
		 * parameter. getUrl can return null only for CUSTOM with no URL stored, and then the
		 * bundle carries just the analytics tag.
		 */
		public final Bundle getParameterBundle() {
			Bundle bundle = new Bundle();
			String url = getUrl();
			if (url != null) {
				bundle = i8.WebViewUrls.Companion.setUrlToLoad(bundle, url);
			}
			bundle.putString(MembersData.ANALYTICS_TAG_KEY, this.analyticsTag);
			return bundle;
		}
		
		public final AnalyticsTags.Screens getScreenTag() {
			return this.screenTag;
		}
		
		public final boolean getShouldAuthenticate() {
			return this.shouldAuthenticate;
		}
		
		public final String getUrl() {
			String url;
			// Read fresh on every call, so a configuration change shows up on the next request. A
			// null configuration leaves the empty-string fallback for every configured screen.
			MembersConfigurationDictionary membersConfiguration = AppDepComponent.getComponentDep().getMembersConfiguration();
			
			switch (this) {
				case OPEN_ACCOUNT -> {
					url = "";
					if (membersConfiguration != null) {
						String openAccountLink = membersConfiguration.getOpenAccountLink();
						url = openAccountLink == null ? "" : openAccountLink;
					}
				}
				case DEPOSIT -> {
					url = "";
					if (membersConfiguration != null) {
						String depositLink = membersConfiguration.getDepositLink();
						url = depositLink == null ? "" : depositLink;
					}
				}
				case WITHDRAWAL -> {
					url = "";
					if (membersConfiguration != null) {
						String withdrawLink = membersConfiguration.getWithdrawLink();
						url = withdrawLink == null ? "" : withdrawLink;
					}
				}
				case ACCOUNT_HISTORY -> {
					url = "";
					if (membersConfiguration != null) {
						String accountHistoryLink = membersConfiguration.getHistoryLink();
						url = accountHistoryLink == null ? "" : accountHistoryLink;
					}
				}
				case TRANSFER -> {
					url = "";
					if (membersConfiguration != null) {
						String transferLink = membersConfiguration.getTransferLink();
						url = transferLink == null ? "" : transferLink;
					}
				}
				case LOST_LOGIN -> {
					url = "";
					if (membersConfiguration != null) {
						String lostLoginLink = membersConfiguration.getLostLoginLink();
						url = lostLoginLink == null ? "" : lostLoginLink;
					}
				}
				case ACCOUNT_LIMITS -> {
					url = "";
					if (membersConfiguration != null) {
						String accountLimitsLink = membersConfiguration.getAccountLimitsLink();
						url = accountLimitsLink == null ? "" : accountLimitsLink;
					}
				}
				// CUSTOM has no configured link. It returns whatever URL was last stored, or null
				// if none was.
				case CUSTOM -> url = this._url;
				case PREFERENCES -> {
					url = "";
					if (membersConfiguration != null) {
						String preferencesLink = membersConfiguration.getPreferencesLink();
						url = preferencesLink == null ? "" : preferencesLink;
					}
				}
				// Matches none of the current constants; it throws only if a constant is added
				// without its own case.
				default -> throw new NoWhenBranchMatchedException();
			}
			
			// The base value is stored, so get_url returns the URL that the last getUrl call
			// started from.
			this._url = url;
			
			q8.AccessibilityMode accessibility = q8.AccessibilityMode.INSTANCE;
			// Only a non-null URL gets the accessibility parameter. For example, DEPOSIT
			// configured as "/deposit" reaches this point as "deposit", because the configuration
			// getter already removed the slash.
			if (accessibility.isAccessibilityMode() && url != null) {
				UrlString urlString = UrlStrings.asUrlString(url);
				return String.valueOf(urlString == null ? null : accessibility.applyAccessibilityParam(urlString));
			}
			return url;
		}
		
		public final String get_url() {
			return this._url;
		}
		
		public final void setScreenTag(AnalyticsTags.Screens screenTag) {
			Intrinsics.checkNotNullParameter(screenTag, "<set-?>");
			this.screenTag = screenTag;
		}
		
		public final void setShouldAuthenticate(boolean shouldAuthenticate) {
			this.shouldAuthenticate = shouldAuthenticate;
		}
		
		/**
		 * Rejects null, unlike set_url, which accepts null and can therefore clear the CUSTOM URL.
		 */
		public final void setUrl(String url) {
			Intrinsics.checkNotNullParameter(url, "url");
			this._url = url;
		}
		
		public final void set_url(String url) {
			this._url = url;
		}
	}
	
	/**
	 * Returns the shared CUSTOM constant, not a new object. A later call with another URL changes
	 * the URL seen by every holder of an earlier result.
	 */
	public static final MembersScreenType getScreenTypeForMembers(String url) {
		Intrinsics.checkNotNullParameter(url, "url");
		MembersScreenType type = MembersScreenType.CUSTOM;
		type.setUrl(url);
		return type;
	}
	
	/**
	 * Same behaviour as getScreenTypeForMembers: it rewrites and returns the shared CUSTOM
	 * constant.
	 */
	public static final MembersScreenType getScreenTypeForNotifications(String url) {
		Intrinsics.checkNotNullParameter(url, "url");
		MembersScreenType type = MembersScreenType.CUSTOM;
		type.setUrl(url);
		return type;
	}
	
	/**
	 * Same behaviour again, so all three lookups overwrite one URL.
	 */
	public static final MembersScreenType getScreenTypeWithCustomURL(String url) {
		Intrinsics.checkNotNullParameter(url, "url");
		MembersScreenType type = MembersScreenType.CUSTOM;
		type.setUrl(url);
		return type;
	}
}
