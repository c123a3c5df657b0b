/*
 * Transactional service for ZooKeeperClient records that hands its DAO to the base class through
 * getDAO. It also joins every stored record into one comma-separated connection string.
 */
package com.dc.esc.service.impl;

import com.dc.esc.dao.base.HibernateDAO;
import com.dc.esc.dao.impl.ZooKeeperClientDaoImpl;
import com.dc.esc.entity.ZooKeeperClient;
import com.dc.esc.service.support.AbstractBaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p> 名称：ZooKeeper配置信息服务<p>
 * <p> 说明：ZooKeeper配置信息服务<p>
 */
@Service
@Transactional
public class ZooKeeperClientServiceImpl extends AbstractBaseService<ZooKeeperClient, String> {

	@Autowired
	ZooKeeperClientDaoImpl zooKeeperClientDao;

	@Override
	public HibernateDAO<ZooKeeperClient, String> getDAO() {
		return zooKeeperClientDao;
	}
	
	/**
	 * 获取所有的ZooKeeper地址
	 * @return
	 */
	public String getZookeeperUrl(){
		StringBuffer zookUrl = new StringBuffer();
		List<ZooKeeperClient> zookList = zooKeeperClientDao.getAll();
		for(ZooKeeperClient zook : zookList ){
			// A comma goes before every entry except the first, so rows with ip h1 and h2 and port
			// 2181 give h1:2181,h2:2181, and no rows give an empty string.
			if(zookUrl.length() > 0){
				zookUrl.append(",");
			}
			zookUrl.append(zook.getIp()).append(":").append(zook.getPort());
		}
		return zookUrl.toString();
	}
}
