/*
 * Plain holder for one recharge transaction, kept as text fields: recharge and operator ids,
 * service, mobile number, amount, status, date, surcharge, incentive, opening and closing balance,
 * commission, and mDS, dist and dealer. No accessor validates or converts a value; each setter
 * stores its argument exactly as given.
 */
package com.calriro.newbaroda;

public class ModelClassLastTransaction {
	private String rechargeId;
	private String serviceName;
	private String mobileNo;
	/**
	 * Amounts and balances are strings, so sums or comparisons need parsing first.
	 */
	private String amount;
	private String status;
	private String operatorId;
	private String createdDate;
	private String surcharge;
	private String incentive;
	/**
	 * rechargeType has a setter but no getter, so this class never reads it back.
	 */
	private String rechargeType;
	private String openingBal;
	private String closingBal;
	private String commission;
	private String mDS;
	private String dist;
	private String dealer;

	public String getRechargeId() {
		return rechargeId;
	}

	public void setRechargeId(String rechargeId) {
		this.rechargeId = rechargeId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getSurcharge() {
		return surcharge;
	}

	public void setSurcharge(String surcharge) {
		this.surcharge = surcharge;
	}

	public String getIncentive() {
		return incentive;
	}

	public void setIncentive(String incentive) {
		this.incentive = incentive;
	}

	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}

	public String getOpeningBal() {
		return openingBal;
	}

	public void setOpeningBal(String openingBal) {
		this.openingBal = openingBal;
	}

	public String getClosingBal() {
		return closingBal;
	}

	public void setClosingBal(String closingBal) {
		this.closingBal = closingBal;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getMDS() {
		return mDS;
	}

	public void setMDS(String mDS) {
		this.mDS = mDS;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getDealer() {
		return dealer;
	}

	public void setDealer(String dealer) {
		this.dealer = dealer;
	}
}
