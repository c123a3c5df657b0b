<a href="metaManager/editPage?id=">新增元数据</a>
<e:f action="metaManager/import" files="file"/>
