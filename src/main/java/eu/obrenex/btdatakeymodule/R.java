package eu.obrenex.btdatakeymodule;

public final class R {
    /**
     * Integer ids of string resources used as log messages. Each value must equal the id in the
     * compiled resource table, so change the resources and regenerate instead of editing numbers here.
     * 2131820721 has no field, so the ids are not contiguous.
     */
    public static final class string {
        /**
         * Field names are the resource names, so renaming a field means renaming the string resource
         * too.
         */
        public static final int log_d_connect_req_res = 2131820718;
        public static final int log_e_ble_init_error = 2131820719;
        public static final int log_e_bleadapter_init_error = 2131820720;
        public static final int log_e_ddcmp_send_start_task_interrupted_while_waiting_stack_error = 2131820722;
        public static final int log_e_ddcmp_send_start_task_rxstack_sync_error = 2131820723;
        public static final int log_e_ddcmp_send_start_task_stuck_error = 2131820724;
        public static final int log_e_ddcmp_send_task_ble_not_connected_error = 2131820725;
        public static final int log_e_ddcmp_send_task_interrupted_error = 2131820726;
        public static final int log_e_ddcmp_send_task_interrupted_while_waiting_ack_error = 2131820727;
        public static final int log_e_ddcmp_send_task_interrupted_while_waiting_writedone_error = 2131820728;
        public static final int log_e_ddcmp_send_task_outputqueue_full_error = 2131820729;
        public static final int log_e_dfu_ack_read_error = 2131820730;
        public static final int log_e_dfu_indexoutofbound_error = 2131820731;
        public static final int log_e_gatt_descriptor_write = 2131820732;
        public static final int log_e_gatt_services_discover_error = 2131820733;
        public static final int log_e_nobleddcmp_error = 2131820734;
        public static final int log_e_oncharacteristic_read_error = 2131820735;
        public static final int log_e_opcode_lock_read_error = 2131820736;
        public static final int log_e_send_opcode_error = 2131820737;
        public static final int log_e_unique_data_read_error = 2131820738;
        public static final int log_i_attempt_new_connection = 2131820739;
        public static final int log_i_gatt_server_connected = 2131820740;
        public static final int log_i_gatt_server_disconnected = 2131820741;
        public static final int log_i_start_service_discovery = 2131820742;
        public static final int log_w_ble_device_not_found = 2131820743;
        public static final int log_w_bleadapter_not_inited = 2131820744;
        public static final int log_w_blegatt_reconnect = 2131820745;
        public static final int log_w_ddcmp_onevadtsmessagetransmit_null_pointer = 2131820746;
        public static final int log_w_ondescriptor_write = 2131820747;
        public static final int log_w_onservice_discovered = 2131820748;
    }
}
