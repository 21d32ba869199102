/*
 * Gson model of the plan ordering JSON; field names match its keys.
 */
package com.model.response;

import java.util.List;

/**
 * The "plans_ordering" JSON: {"planOrdering":[{"plan_title":"Yearly","plan_order":1}, ...]}.
 */
public class PlanOrdering {
    public List<PlanOrder> planOrdering;

    public static class PlanOrder {
        public String plan_title;
        public int plan_order;
    }
}
