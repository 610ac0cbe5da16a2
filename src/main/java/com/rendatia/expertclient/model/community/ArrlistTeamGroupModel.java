/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.rendatia.expertclient.model.community;

public class ArrlistTeamGroupModel {
}
