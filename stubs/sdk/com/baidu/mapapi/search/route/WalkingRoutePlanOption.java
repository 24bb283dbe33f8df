package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. */
public class WalkingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public WalkingRoutePlanOption from(PlanNode node) {
		from = node;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode node) {
		to = node;
		return this;
	}
}
