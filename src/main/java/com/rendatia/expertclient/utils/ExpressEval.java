package com.rendatia.expertclient.utils;

/**
 * 建议方案规则的表达式求值（目前规则按答案编号直接匹配，见CureService2）
 */
public class ExpressEval {
}
