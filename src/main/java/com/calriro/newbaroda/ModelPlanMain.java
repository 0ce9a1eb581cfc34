/*
 * Groups plans under a category name; plandetails holds that category's ModelPlanSub entries, and
 * the setter keeps the given list itself rather than a copy.
 */
package com.calriro.newbaroda;

import java.util.List;

public class ModelPlanMain {
	private String category;
	private List<ModelPlanSub> plandetails;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<ModelPlanSub> getPlandetails() {
		return plandetails;
	}

	public void setPlandetails(List<ModelPlanSub> plandetails) {
		this.plandetails = plandetails;
	}
}
