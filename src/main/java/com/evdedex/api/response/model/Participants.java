/*
 * Keeps the participant ids of a conversation in one array per role, plus ALL_AGENTS, an aggregate
 * of the agent-side roles. add dispatches on role: consumer and controller ids are prepended to
 * what is already held, while agent, manager, assigned-agent and reader ids replace their role
 * array and are then prepended to ALL_AGENTS by mergeAgents. ParticipantRole turns role text into
 * constants, and extractAllParticipantsIds flattens every array into a set of distinct, non-empty
 * ids.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Participants
 */
public class Participants {

    private final static String TAG = "Participants";

    /**
     * Arrays of ids of participants
     */
    public String[] CONSUMER;
    public String[] ASSIGNED_AGENT;
    public String[] MANAGER;
    public String[] READER;
    public String[] CONTROLLER;
    public String[] AGENTS;//other agents which are not ASSIGNED_AGENT

    public String[] ALL_AGENTS;


    /**
     * Every array starts empty rather than null, so the merges and extractAllParticipantsIds can
     * read them before any add.
     */
    public Participants() {
        CONSUMER = new String[0];
        ASSIGNED_AGENT = new String[0];
        MANAGER = new String[0];
        READER = new String[0];
        CONTROLLER = new String[0];
        AGENTS = new String[0];
        ALL_AGENTS = new String[0];
    }

    /**
     * Must run after add has stored the new ids in the role's array, since it reads that array;
     * any other role adds nothing.
     */
    private void mergeAgents(ParticipantRole joinedParticipantRole) {

        String[] agentsArray = new String[0];

        if (joinedParticipantRole == ParticipantRole.MANAGER) {
            agentsArray = MANAGER;
        } else if (joinedParticipantRole == ParticipantRole.ASSIGNED_AGENT) {
            agentsArray = ASSIGNED_AGENT;
        } else if (joinedParticipantRole == ParticipantRole.AGENT) {
            agentsArray = AGENTS;
        } else if (joinedParticipantRole == ParticipantRole.READER) {
            agentsArray = READER;
        }

        //merge between different agents so the developer can get the list of ALL agents in the channel
        String[] tempAgents = ALL_AGENTS;

        ALL_AGENTS = new String[ALL_AGENTS.length + new ArrayList<String>(Arrays.asList(agentsArray)).size()];
        System.arraycopy(agentsArray, 0, ALL_AGENTS, 0, agentsArray.length);
        System.arraycopy(tempAgents, 0, ALL_AGENTS, agentsArray.length, tempAgents.length);


    }

    private void mergeConsumers(String[] jsonConsumers) {

        //merge between different consumers.
        String[] tempConsumers = CONSUMER;

        CONSUMER = new String[CONSUMER.length + new ArrayList<String>(Arrays.asList(jsonConsumers)).size()];
        System.arraycopy(jsonConsumers, 0, CONSUMER, 0, jsonConsumers.length);
        System.arraycopy(tempConsumers, 0, CONSUMER, jsonConsumers.length, tempConsumers.length);


    }

    private void mergeControllers(String[] jsonControllers) {

        //merge between different controllers.
        String[] tempControllers = CONTROLLER;

        CONTROLLER = new String[CONTROLLER.length + new ArrayList<String>(Arrays.asList(jsonControllers)).size()];
        System.arraycopy(jsonControllers, 0, CONTROLLER, 0, jsonControllers.length);
        System.arraycopy(tempControllers, 0, CONTROLLER, jsonControllers.length, tempControllers.length);

    }


    public void add(ArrayList<String> idList, ParticipantRole role) {
        String[] list = new String[idList.size()];
        idList.toArray(list);
        add(list, role);
    }

    /**
     * For the replacing roles the caller's array is stored by reference, so later changes to it
     * show through; a null idList throws NullPointerException in the merge.
     */
    public void add(String[] idList, ParticipantRole role) {
        switch (role) {
            case CONSUMER:
                mergeConsumers(idList);
                break;
            case AGENT:
                AGENTS = idList;
                mergeAgents(role);
                break;
            case MANAGER:
                MANAGER = idList;
                mergeAgents(role);
                break;
            case ASSIGNED_AGENT:
                ASSIGNED_AGENT = idList;
                mergeAgents(role);
                break;
            case READER:
                READER = idList;
                mergeAgents(role);
                break;
            case CONTROLLER:
                mergeControllers(idList);
                break;

            default:
                LPLog.INSTANCE.e(TAG, ErrorCode.ERR_0000005B,"Found new participant role: "+role+". Ignore it!");
                break;
        }
    }

    /**
     * Participant type
     */
    public enum ParticipantRole {
        CONSUMER("CONSUMER"), ASSIGNED_AGENT("ASSIGNED_AGENT"), AGENT("AGENT"), MANAGER("MANAGER"),
        READER("READER"), CONTROLLER("CONTROLLER");
        private static final String TAG = "ParticipantRole";
        public String participantType;

        ParticipantRole(String participantType) {
            this.participantType = participantType;
        }

        /**
         * Tries the exact constant name first, then a case-insensitive match, so "reader" gives
         * READER; unmatched text returns null, and a null sRole throws NullPointerException from
         * valueOf.
         */
        public static ParticipantRole parse(String sRole) {
            ParticipantRole role;

            try {
                role = ParticipantRole.valueOf(sRole);

            } catch (IllegalArgumentException e1) {

                ParticipantRole allRoles[] = ParticipantRole.values();
                ParticipantRole _role = null;

                for (ParticipantRole aRole : allRoles) {
                    if (aRole.name().equalsIgnoreCase(sRole)) {
                        _role = aRole;
                        break;
                    }
                }
                role = _role;
            }
            return role;
        }

        /**
         * Compares against participantType case-insensitively, which equals each constant's name,
         * so it accepts the same text as parse; unknown or null input is logged and returns null.
         */
        public static ParticipantRole getParticipantRole(String participantRole) {

            for (ParticipantRole role : ParticipantRole.values()) {
                if (role.participantType.equalsIgnoreCase(participantRole)) {
                    return role;
                }
            }
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_0000005A,"Unknown 'ParticipantRole' named: " + participantRole);
            return null;
        }
    }

    /**
     * Returns each distinct non-null, non-empty id once, in no defined order; ALL_AGENTS repeats
     * ids from the role arrays, and the set collapses them.
     */
    public String[] extractAllParticipantsIds(){

        HashSet<String> set = new HashSet<>();
        ArrayList<String[]> arrayOfarrays = new ArrayList<>();
        arrayOfarrays.add(CONSUMER);
        arrayOfarrays.add(ASSIGNED_AGENT);
        arrayOfarrays.add(AGENTS);
        arrayOfarrays.add(MANAGER);
        arrayOfarrays.add(READER);
        arrayOfarrays.add(CONTROLLER);
        arrayOfarrays.add(ALL_AGENTS);


        for (String[] array: arrayOfarrays) {

            for (String item: array) {
                if(!TextUtils.isEmpty(item)){
                    set.add(item);
                }
            }
        }

        return set.toArray(new String[0]);
    }
}
