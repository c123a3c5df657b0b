<e:f action="zooKeeper/add" type="com.dc.esc.entity.ZooKeeperClient" bean="${entity}"/>
