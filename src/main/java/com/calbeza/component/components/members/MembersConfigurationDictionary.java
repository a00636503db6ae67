/*
 * Holds the members-area links read from configuration, with Gson mapping each short JSON key onto
 * a link field. Every getter passes its raw field through getProcessedPathString, which removes
 * one leading slash. Callers of the getters therefore get paths without the leading separator,
 * while the public fields keep the raw values as deserialized.
 */
package com.calbeza.component.components.members;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import kotlin.text.StringsKt;

@Parcel
public final class MembersConfigurationDictionary {
	
	@SerializedName("MA")
	public String myAccountLink;
	@SerializedName("OA")
	public String openAccountLink;
	@SerializedName("LL")
	public String lostLoginLink;
	@SerializedName("AL")
	public String accountLimitsLink;
	@SerializedName("GR")
	public String greeceFooterLink;
	@SerializedName("D")
	public String depositLink;
	@SerializedName("P")
	public String preferencesLink;
	@SerializedName("H")
	public String historyLink;
	@SerializedName("W")
	public String withdrawLink;
	@SerializedName("T")
	public String transferLink;
	@SerializedName("M")
	public String messagesLink;
	@SerializedName("B")
	public String bankLink;
	
	/**
	 * urlPrefix and prefixLength must agree: once urlPrefix has matched, the substring skips
	 * exactly prefixLength characters.
	 */
	private final String urlPrefix = "/";
	private final int prefixLength = 1;
	
	/**
	 * Strips exactly one leading slash. "/deposit" becomes "deposit" and "//deposit" becomes
	 * "/deposit". A path without a leading slash is returned unchanged, and null stays null, so
	 * each getter returns null for a link missing from the configuration.
	 */
	private final String getProcessedPathString(String path) {
		if (path != null && StringsKt.startsWith(path, urlPrefix, false)) {
			String substring = path.substring(prefixLength);
			Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
			path = substring;
		}
		return path;
	}
	
	public final String getAccountLimitsLink() {
		return getProcessedPathString(this.accountLimitsLink);
	}
	
	public final String getBankLink() {
		return getProcessedPathString(this.bankLink);
	}
	
	public final String getDepositLink() {
		return getProcessedPathString(this.depositLink);
	}
	
	public final String getGreeceFooterLink() {
		return getProcessedPathString(this.greeceFooterLink);
	}
	
	public final String getHistoryLink() {
		return getProcessedPathString(this.historyLink);
	}
	
	public final String getLostLoginLink() {
		return getProcessedPathString(this.lostLoginLink);
	}
	
	public final String getMessagesLink() {
		return getProcessedPathString(this.messagesLink);
	}
	
	public final String getMyAccountLink() {
		return getProcessedPathString(this.myAccountLink);
	}
	
	public final String getOpenAccountLink() {
		return getProcessedPathString(this.openAccountLink);
	}
	
	public final String getPreferencesLink() {
		return getProcessedPathString(this.preferencesLink);
	}
	
	public final String getTransferLink() {
		return getProcessedPathString(this.transferLink);
	}
	
	public final String getWithdrawLink() {
		return getProcessedPathString(this.withdrawLink);
	}
}
